/*
 * Content-type function that returns null for any item passed in.
 */
package com.lanrivan.spiderdesk.feature.home

internal object TourTypeContentType : (Any?) -> Any? {
    override fun invoke(tourType: Any?): Any? = null
}
