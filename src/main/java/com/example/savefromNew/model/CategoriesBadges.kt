/*
 * Groups four badge counters, one per media category, into one value.
 */
package com.example.savefromNew.model

data class CategoriesBadges(
    val videoBadge: BadgeCount,
    val audiosBadge: BadgeCount,
    val imagesBadge: BadgeCount,
    val docsBadge: BadgeCount
)
