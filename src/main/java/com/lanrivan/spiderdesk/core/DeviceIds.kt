package com.lanrivan.spiderdesk.core

import android.content.Context

import java.util.UUID

object DeviceIds {
    @Synchronized
    fun installId(ctx: Context): String {
        val p = ctx.getSharedPreferences("install", Context.MODE_PRIVATE)
        var id = p.getString("install_id", null)
        if (id.isNullOrBlank()) {
            id = UUID.randomUUID().toString()
            p.edit().putString("install_id", id).apply()
        }
        return id
    }
}
