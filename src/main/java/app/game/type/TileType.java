/*
 * Enumerates the kinds of tile a grid cell can hold: empty, coloured and random jewels, border,
 * stars, boxes, chest, balloons, shield and props. Adding or moving a constant changes the ordinal
 * of each later one.
 */
package app.game.type;

public enum TileType {

    jewelEmpty,
    jewelYellow,
    jewelPink,
    jewelPurple,
    jewelBlue,
    jewelGreen,
    jewelRed,
    jewelViolet,
    border,
    superJewel,
    purpleStar,
    yellowStar,
    box1,
    box2,
    box3,
    jewelRandom,

    chest,
    balloon,
    boxPink,
    boxYellow,
    boxBlue,
    boxGreen,
    boxRed,
    boxPurple,
    boxViolet,
    shield,

    balloon_cl,
    balloon_x2,
    balloon_dm,
    diamond_bag,

    barrels,
    books_shelf;

}
