/*
 * Supplies the ic_person drawable constant that this package's reply avatar uses as its error
 * image.
 */
package com.lanrivan.spiderdesk.feature.post.detail

// R 클래스 정의
class R {
    class drawable {
        companion object {
            const val ic_person = 0
        }
    }
}
