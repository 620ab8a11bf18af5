/*
 * Declares a generic marker interface with three type parameters and no members.
 */
package app.function

interface TwoArgFunction<P1, P2, R>
