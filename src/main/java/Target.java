/**
 * Declares a class with no fields, methods or explicit constructors.
 */
class Target {
}
