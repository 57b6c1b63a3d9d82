package com.ralmetia.chat.utils

/** Why a list is loaded again: the next page, the same query again, or a new filter. */
enum class RefreshType {
    PAGING,
    RELOADING,
    FILTERING
}
