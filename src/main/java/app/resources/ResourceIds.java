/*
 * Holds fixed int id arrays, one per group of styled attributes, as public static fields that
 * readers look up by name and index. The class is abstract and has no members besides these
 * arrays, so nothing here runs beyond their initialization. Within each array the ids are in
 * ascending order with no duplicates, and the smaller ids come before the larger ones.
 */
package app.resources;

/**
 * Attribute id arrays used when reading styled attributes.
 */
public abstract class ResourceIds {
    /**
     * The trailing comma adds no element, so this array holds 29 ids and its last index is 28.
     * final fixes only the reference: the elements can still be overwritten, and any such write is
     * seen by every reader of the shared array.
     */
    public static final int[] iconAttrs = new int[]{
            2130837556, 2130837557, 2130837558, 2130837597, 2130837598, 2130837599, 2130837600,
            2130837601, 2130837602, 2130837605, 2130837610, 2130837611, 2130837622, 2130837639, 2130837640, 2130837641,
            2130837642, 2130837643, 2130837650, 2130837653, 2130837675, 2130837682, 2130837694, 2130837697, 2130837698,
            2130837728, 2130837731, 2130837758, 2130837767,
    };
    /**
     * A one-element array, so index 0 is its only valid position. The same id is also the first
     * entry of paddingAttrs.
     */
    public static final int[] navigationAttrs = new int[]{
            16842931,
    };

    public static final int[] ratingAttrs = new int[]{
            16843071,
    };

    /**
     * Shares five ids with iconAttrs but at other positions, so an index into one array must not
     * be used with the other; for example 2130837639 is index 13 in iconAttrs and index 3 here.
     */
    public static final int[] pagerIconAttrs = new int[]{
            2130837556, 2130837557, 2130837580, 2130837639, 2130837731, 2130837767,
    };

    public static final int[] buttonAttrs = new int[]{
            16842994, 2130837569, 2130837570, 2130837666, 2130837667, 2130837679, 2130837717,
            2130837718,
    };

    public static final int[] dimensionAttrs = new int[]{
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533,
    };
    public static final int[] labelAttrs = new int[]{
            16842960, 16843161,
    };
    /**
     * 16843161 sits at index 0 here and at index 1 in labelAttrs, another case where a shared id
     * does not share a position.
     */
    public static final int[] colorAttrs = new int[]{
            16843161, 16843849, 16843850, 16843851,
    };
    public static final int[] fontAttrs = new int[]{
            16843033, 2130837723, 2130837756, 2130837757,
    };

    public static final int[] fadeAttrs = new int[]{
            16843074, 2130837753, 2130837754, 2130837755,
    };

    public static final int[] cardAttrs = new int[]{
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667,
    };
    /**
     * Begins with the same id as cardAttrs; the positions after index 0 differ between the two
     * arrays.
     */
    public static final int[] layoutAttrs = new int[]{
            16842804, 2130837551, 2130837552, 2130837553, 2130837554, 2130837555, 2130837624,
            2130837626, 2130837655, 2130837663, 2130837737,
    };
    /**
     * The longest array here. Inserting an id at its sorted place keeps the ascending order every
     * array here follows, but shifts the index of each later entry by one.
     */
    public static final int[] themeAttrs = new int[]{
            16842839, 16842926, 2130837504, 2130837505, 2130837506, 2130837507, 2130837508,
            2130837509, 2130837510, 2130837511, 2130837512, 2130837513, 2130837514, 2130837515, 2130837516, 2130837518,
            2130837519, 2130837520, 2130837521, 2130837522, 2130837523, 2130837524, 2130837525, 2130837526, 2130837527,
            2130837528, 2130837529, 2130837530, 2130837531, 2130837532, 2130837533, 2130837534, 2130837537, 2130837541,
            2130837542, 2130837543, 2130837544, 2130837550, 2130837562, 2130837563, 2130837564, 2130837565, 2130837566,
            2130837567, 2130837572, 2130837573, 2130837576, 2130837577, 2130837584, 2130837585, 2130837586, 2130837587,
            2130837588, 2130837589, 2130837590, 2130837591, 2130837592, 2130837594, 2130837603, 2130837607, 2130837608,
            2130837609, 2130837612, 2130837614, 2130837617, 2130837618, 2130837619, 2130837620, 2130837621, 2130837641,
            2130837649, 2130837664, 2130837665, 2130837668, 2130837669, 2130837670, 2130837671, 2130837672, 2130837673,
            2130837674, 2130837690, 2130837691, 2130837692, 2130837693, 2130837695, 2130837702, 2130837703, 2130837704,
            2130837705, 2130837709, 2130837710, 2130837711, 2130837712, 2130837720, 2130837721, 2130837735, 2130837738,
            2130837739, 2130837740, 2130837741, 2130837742, 2130837743, 2130837744, 2130837745, 2130837746, 2130837747,
            2130837768, 2130837769, 2130837770, 2130837771, 2130837777, 2130837779, 2130837780, 2130837781, 2130837782,
            2130837783, 2130837784, 2130837785, 2130837786, 2130837787, 2130837788,
    };
    public static final int[] swipeAttrs = new int[]{
            2130837545,
    };
    public static final int[] shadowAttrs = new int[]{
            16843015, 2130837574, 2130837575,
    };
    public static final int[] borderAttrs = new int[]{
            16842927, 16842948, 16843046, 16843047, 16843048, 2130837611, 2130837613, 2130837678,
            2130837715,
    };
    public static final int[] paddingAttrs = new int[]{
            16842931, 16842996, 16842997, 16843137,
    };
    public static final int[] marginAttrs = new int[]{
            16843436, 16843437,
    };
    public static final int[] sizeAttrs = new int[]{
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232,
    };
    /**
     * Thirteen smaller ids are followed by ten larger ones; as in every array here, the boundary
     * between them falls where the ascending order places it.
     */
    public static final int[] tintAttrs = new int[]{
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130837517, 2130837535, 2130837536, 2130837547,
            2130837596, 2130837644, 2130837645, 2130837684, 2130837714, 2130837772,
    };
    public static final int[] gravityAttrs = new int[] {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130837696,
            2130837726,
    };

    public static final int[] transitionAttrs = new int[] {
            16843126, 16843465, 2130837685,
    };
    public static final int[] alphaAttrs = new int[]
    {
            2130837686, 2130837689,
    };

    public static final int[] textAttrs = new int[]   {
            16842970, 16843039, 16843296, 16843364, 2130837579, 2130837595, 2130837606,
            2130837638, 2130837646, 2130837656, 2130837699, 2130837700, 2130837707, 2130837708, 2130837727, 2130837732,
            2130837778,
    };

    public static final int[] progressAttrs = new int[] {
            16842930, 16843126, 16843131, 16843362, 2130837694,
    };
    public static final int[] scrollAttrs = new int[] {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 2130837626, 2130837737,
    };
    /**
     * Overlaps iconAttrs in several ids, such as 2130837597 through 2130837602, which sit at
     * indexes 5 to 10 here and 3 to 8 there.
     */
    public static final int[] bannerAttrs = new int[] {
            16842927, 16843072, 2130837568, 2130837581, 2130837582, 2130837597, 2130837598,
            2130837599, 2130837600, 2130837601, 2130837602, 2130837675, 2130837676, 2130837677, 2130837680, 2130837681,
            2130837694, 2130837728, 2130837729, 2130837730, 2130837758, 2130837759, 2130837760, 2130837761, 2130837762,
            2130837763, 2130837764, 2130837765, 2130837766,
    };

    public static final int[] indicatorAttrs = new int[] {
            16842752, 16842970, 2130837687, 2130837688, 2130837748,
    };
    public static final int[] overlayAttrs = new int[] {
            16842964, 2130837559, 2130837560,
    };
    /**
     * Repeats ids found in other arrays: 16842960 is index 0 here and in labelAttrs, and 16842994
     * is index 1 here but index 0 in buttonAttrs.
     */
    public static final int[] listAttrs = new int[] {
            16842960, 16842994, 16842995,
    };
}
