/*
 * Offers two choices that trade quality against speed.
 */
package com.example.savefromNew.model

enum class Quality {
    MAX_QUALITY, MAX_SPEED
}
