/*
 * Three outcomes of the star picker: nothing picked, a high rating or a low one.
 */
package app.rating

enum class RatingResult { NONE, POSITIVE, NEGATIVE }
