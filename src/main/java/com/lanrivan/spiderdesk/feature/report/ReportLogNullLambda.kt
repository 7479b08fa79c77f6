/*
 * A single shared function that ignores its argument and always returns null.
 */
package com.lanrivan.spiderdesk.feature.report

internal object ReportLogNullLambda : Function1<Any?, Nothing?> {
	override fun invoke(p1: Any?) = null
}
