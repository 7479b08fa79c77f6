package com.lanrivan.spiderdesk.performance

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay

/**
 * Estrategias de optimización de rendimiento
 */
@Singleton
class PerformanceOptimizer @Inject constructor() {
    
    companion object {
        private const val TAG = "PerformanceOptimizer"
    }
    
    /**
     * Crea keys estables uniendo los valores con "|" (null se escribe como "null")
     */
    fun createStableKey(vararg values: Any?): String {
        // Distinct inputs can share a key: null and the string "null" both give "null", and
        // ("a|b") equals ("a", "b").
        return values.joinToString("|") { it?.toString() ?: "null" }
    }
    
    /**
     * Compone cada item con su key estable e indica si está dentro del rango visible
     */
    @Composable
    fun <T> optimizedList(
        items: List<T>,
        visibleRange: IntRange,
        key: (T) -> Any,
        content: @Composable (T, isVisible: Boolean) -> Unit
    ) {
        // Every item is composed, visible or not; visibleRange only sets the flag, and an empty
        // range marks none visible.
        items.forEachIndexed { index, item ->
            val isVisible = index in visibleRange
            androidx.compose.runtime.key(key(item)) {
                content(item, isVisible)
            }
        }
    }
    
    /**
     * Marca el contenido como cargado tras un retardo cuando shouldLoad es true
     */
    @Composable
    fun delayedMediaLoading(
        shouldLoad: Boolean,
        delayMs: Long = 200,
        content: @Composable (isLoaded: Boolean) -> Unit
    ) {
        val isLoaded = remember { mutableStateOf(false) }
        
        // A change of shouldLoad cancels a pending delay, so turning it off early never sets
        // isLoaded; changing delayMs alone does not restart.
        LaunchedEffect(shouldLoad) {
            if (shouldLoad) {
                delay(delayMs)
                isLoaded.value = true
            } else {
                isLoaded.value = false
            }
        }
        
        content(isLoaded.value)
    }
    
    /**
     * Helper para logging de memoria
     */
    fun logMemoryUsage(tag: String = "MemoryCheck") {
        val runtime = Runtime.getRuntime()
        val maxMemory = runtime.maxMemory()
        val allocatedMemory = runtime.totalMemory()
        val freeMemory = runtime.freeMemory()
        val usedMemory = allocatedMemory - freeMemory
        
        Log.d(tag, "📊 Memory Usage:")
        Log.d(tag, "   Used: ${usedMemory / 1024 / 1024}MB")
        Log.d(tag, "   Total: ${allocatedMemory / 1024 / 1024}MB")
        Log.d(tag, "   Max: ${maxMemory / 1024 / 1024}MB")
        Log.d(tag, "   Free: ${freeMemory / 1024 / 1024}MB")
        
        // Alerta si el uso de memoria es alto
        val usagePercentage = (usedMemory.toFloat() / maxMemory.toFloat() * 100).toInt()
        if (usagePercentage >= 80) {
            Log.w(tag, "⚠️ High memory usage detected: ${usagePercentage}%")
        }
    }
    
    /**
     * Ejecuta trabajo suspendido registrando su duración y sus errores
     */
    suspend fun safeBackgroundWork(
        workName: String,
        maxDurationMs: Long = 5000,
        work: suspend () -> Unit
    ) {
        val startTime = System.currentTimeMillis()
        
        try {
            Log.d(TAG, "🔄 Starting background work: $workName")
            work()
            
            val duration = System.currentTimeMillis() - startTime
            // Measured only after work returns; exceeding maxDurationMs never stops it.
            if (duration > maxDurationMs) {
                Log.w(TAG, "⚠️ Slow background work detected: $workName took ${duration}ms")
            } else {
                Log.d(TAG, "✅ Background work completed: $workName (${duration}ms)")
            }
            
        } catch (e: Exception) {
            val duration = System.currentTimeMillis() - startTime
            Log.e(TAG, "❌ Background work failed: $workName (${duration}ms)", e)
            // Rethrown so callers still fail; cancellation is an Exception too, so it is logged as
            // a failure.
            throw e
        }
    }
    
    /**
     * Registran el cambio a modo segundo plano / primer plano
     */
    fun optimizeForBackground() {
        Log.d(TAG, "🔋 Optimizing for background mode")
    }
    
    fun optimizeForForeground() {
        Log.d(TAG, "🌟 Optimizing for foreground mode")
    }
}
