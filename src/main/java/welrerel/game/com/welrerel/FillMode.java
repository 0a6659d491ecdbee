/*
 * Lists three fill styles: TEXTURE, OUTLINE and FILL.
 */
package welrerel.game.com.welrerel;

public enum FillMode {
    TEXTURE,
    OUTLINE,
    FILL,
}
