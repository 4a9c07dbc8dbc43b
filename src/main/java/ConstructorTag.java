/**
 * Empty type used as the parameter type of SpriteData's package-level constructor.
 */
class ConstructorTag {
}
