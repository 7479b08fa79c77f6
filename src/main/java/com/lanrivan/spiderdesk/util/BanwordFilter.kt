package com.lanrivan.spiderdesk.util

import android.content.Context
import android.util.Log
import com.lanrivan.spiderdesk.R
import java.text.Normalizer
import java.util.Locale

/**
 * A process-wide singleton, so the cache is shared by every caller.
 */
object BanwordFilter {
    private const val TAG = "BanwordFilter"

    /** Per-language cache: store NORMALIZED sets */
    private var cachedByLang: MutableMap<String, Set<String>> = mutableMapOf()

    /**
     * This clears every language at once; the next load rereads the raw resource.
     */
    fun reset() {
        cachedByLang.clear()
        Log.d(TAG, "cache cleared")
    }

    /**
     * The cache is keyed by language only, so a different rawResId for an already cached language
     * returns the earlier set.
     */
    fun load(ctx: Context, rawResId: Int = R.raw.banwords): Set<String> {
        val lang = Locale.getDefault().language.lowercase(Locale.US)
        cachedByLang[lang]?.let { return it }

        val jsonText = ctx.resources.openRawResource(rawResId)
            .bufferedReader(Charsets.UTF_8)
            .use { it.readText() }

        // Pick the entries for the current language
        val raw = JsonBanwords.parse(jsonText, lang)
        // Entries get the same normalization as the input so both sides compare alike. Blank
        // entries are dropped because an empty pattern is contained in every text.
        val normalized = raw.map(::normalize).filter { it.isNotBlank() }.toSet()

        cachedByLang[lang] = normalized
        Log.d(TAG, "loaded banwords: lang=$lang size=${normalized.size}")
        return normalized
    }

    /** Return true only if the input does NOT contain any banword */
    fun isClean(ctx: Context, text: String): Boolean {
        val list = load(ctx) // already normalized
        val n = normalize(text)
        // This is a substring match, so a banword anywhere inside a longer name is a hit.
        val hit = list.firstOrNull { n.contains(it) }
        if (hit != null) Log.d(TAG, "banword HIT: '$hit' in '$n'")
        return hit == null
    }

    // --- normalization ---
    private fun normalize(s: String): String {
        // Unicode normalize + lowercase
        var x = Normalizer.normalize(s, Normalizer.Form.NFKC).lowercase(Locale.US)

        // Drop whitespace & punctuation
        x = x.replace(Regex("[\\s\\p{Punct}]"), "")

        // Simple digit-leetspeak (0->o, 1->i, 3->e, 4->a, 5->s, 7->t)
        x = x
            .replace('0', 'o')
            .replace('1', 'i')
            .replace('3', 'e')
            .replace('4', 'a')
            .replace('5', 's')
            .replace('7', 't')

        // For example, "B.4-d W0rd" becomes "badword". Only ASCII punctuation matches \p{Punct}.
        return x
    }
}
