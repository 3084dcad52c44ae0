package com.dorderen.realrally3d.ui;

/**
 * Number of stars awarded to the player
 */
enum StarRating {
    /**
     * Declared from fewest to most stars, so ordinal() equals the star count.
     */
    noStar,
    oneStar,
    twoStar,
    threeStar
}
