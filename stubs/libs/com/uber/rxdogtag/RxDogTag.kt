// Stand-in for RxDogTag (com.uber.rxdogtag:rxdogtag), which no registry here serves. The real one
// adds the subscribe site to errors RxJava reports; this one installs nothing.
package com.uber.rxdogtag

object RxDogTag {
    @JvmStatic
    fun install() {}
}
