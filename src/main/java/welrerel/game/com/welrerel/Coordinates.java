/*
 * Declares an interface exposing two integer getters, getX and getY, and no setters.
 */
package welrerel.game.com.welrerel;

interface Coordinates {

    int getX();

    int getY();

}
