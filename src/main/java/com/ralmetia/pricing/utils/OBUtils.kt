package com.ralmetia.pricing.utils

/**
 * The pricing service slot of the app's service graph (ServiceGraph / ServiceGraphFactory).
 * Nothing in the app calls a member of it; the graph only holds it.
 */
class OBUtils
