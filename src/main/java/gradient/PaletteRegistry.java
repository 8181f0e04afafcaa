/*
 * Builds a fixed catalogue of GradientSpec entries in its constructor and answers lookups against
 * it. The constructor fills palettes in a set order, derives singleColorPalettes from it, fills
 * presets, then indexes EMPTY, each palette and each preset into byId, so every lookup relies on
 * that build order. getInstance lazily creates one shared registry. getById reads byId,
 * findByColors scans palettes for an exact color array, and the static findById scans any
 * caller-supplied list by primary color. getById and findByColors fall back to GradientSpec.WHITE
 * on a miss, while findById returns null.
 */
package gradient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class PaletteRegistry {
    /**
     * Shared registry stored by getInstance on its first call; because the field is public and
     * mutable, any assignment to it changes what getInstance returns from then on.
     */
    public static PaletteRegistry instance;
    /**
     * Ordered catalogue: the insertion order in the constructor is the order findByColors searches
     * and the order singleColorPalettes keeps. The 81 is only an initial capacity, and the list
     * grows past it as entries are added.
     */
    public final ArrayList<GradientSpec> palettes = new ArrayList<>(81);
    /**
     * Subset of palettes whose colors array has exactly one element, kept in palettes order; it
     * holds the same objects as palettes and is filled only in the constructor.
     */
    public final ArrayList<GradientSpec> singleColorPalettes = new ArrayList<>(81);
    /**
     * Preset entries with types 300 through 347, 48 in all, matching this initial capacity.
     * Several reuse a hex string that palettes already holds under another type, e.g. 300 and 25
     * both use #F3856F.
     */
    public final ArrayList<GradientSpec> presets = new ArrayList<>(48);
    /**
     * Type-to-spec index built at the end of the constructor. A later put with the same type
     * replaces an earlier one, so presets win over palettes and both win over EMPTY.
     */
    public final HashMap<Integer, GradientSpec> byId = new HashMap<>(200);

    /**
     * Creates the registry on the first call. The second null check inside the class lock stops a
     * thread that waited on the lock from building another registry after one has been assigned;
     * later calls skip the lock and return the stored instance.
     */
    public static PaletteRegistry getInstance() {
        if (instance == null) {
            synchronized (PaletteRegistry.class) {
                if (instance == null) instance = new PaletteRegistry();
            }
        }
        return instance;
    }

    /**
     * Each construction rebuilds all four collections from the literals below. The steps must stay
     * in this order: singleColorPalettes filters the finished palettes list, and byId indexes both
     * finished lists.
     */
    public PaletteRegistry() {
        palettes.clear();
        // WHITE and BLACK are shared GradientSpec constants, so the object that getById and
        // findByColors return as a fallback is also an entry of this list; their types come from
        // GradientSpec.
        palettes.add(GradientSpec.WHITE);
        // In this file NONE always pairs with a one-element color array, so this entry ends up in
        // singleColorPalettes. The multi-color entries built with a type use ANGLE_323, ANGLE_0 or
        // ANGLE_180.
        palettes.add(new GradientSpec(3, GradientAngle.NONE, new String[]{"#A1A1A1"}));
        palettes.add(GradientSpec.BLACK);
        palettes.add(new GradientSpec(4, GradientAngle.ANGLE_323, new String[]{"#F3F3CA", "#2BB1F4"}));
        palettes.add(new GradientSpec(5, GradientAngle.ANGLE_323, new String[]{"#AFE9DE", "#F6B5B6"}));
        palettes.add(new GradientSpec(6, GradientAngle.ANGLE_323, new String[]{"#D2AEF7", "#2DA999"}));
        palettes.add(new GradientSpec(7, GradientAngle.ANGLE_323, new String[]{"#C7E0A1", "#F48EAC"}));
        palettes.add(new GradientSpec(8, GradientAngle.ANGLE_323, new String[]{"#BCFCFC", "#FAABED"}));

        palettes.add(new GradientSpec(9, GradientAngle.ANGLE_323, new String[]{"#FAF727", "#37FEF7"}));
        palettes.add(new GradientSpec(10, GradientAngle.ANGLE_323, new String[]{"#A5DE72", "#1AB5AB"}));
        palettes.add(new GradientSpec(11, GradientAngle.ANGLE_323, new String[]{"#FFA300", "#FF2CB2"}));
        palettes.add(new GradientSpec(12, GradientAngle.ANGLE_323, new String[]{"#00CFE0", "#EE0EF4"}));
        // Type 13 is the only entry built with ANGLE_180; findByColors matches its three colors
        // only in exactly this order.
        palettes.add(new GradientSpec(13, GradientAngle.ANGLE_180, new String[]{"#096EFD", "#FF525A", "#FF6A00"}));

        palettes.add(new GradientSpec(14, GradientAngle.ANGLE_0, new String[]{"#E0ACE3", "#6ADDFF", "#00E364"}));
        palettes.add(new GradientSpec(15, GradientAngle.ANGLE_323, new String[]{"#409899", "#C03162"}));
        // Seven colors in one array. findByColors matches this entry only when the caller passes
        // all seven in the same order, since Arrays.equals compares the length and then each
        // position.
        palettes.add(new GradientSpec(16, GradientAngle.ANGLE_0, new String[]{"#E02020", "#FA6400", "#F7B500", "#6DD400", "#0091FF", "#6236FF", "#B620E0"}));
        palettes.add(new GradientSpec(17, GradientAngle.ANGLE_323, new String[]{"#FDD83B", "#FEA400"}));
        palettes.add(new GradientSpec(18, GradientAngle.ANGLE_323, new String[]{"#0BCBFC", "#3F5AFF"}));

        palettes.add(new GradientSpec(19, GradientAngle.ANGLE_323, new String[]{"#8BA3FF", "#6734FF"}));
        // Types do not follow list order: 85 to 87 come right after 19, and 21 appears much later.
        // List position and type are therefore not interchangeable; look entries up by type
        // through getById.
        palettes.add(new GradientSpec(85, GradientAngle.ANGLE_323, new String[]{"#FC6A1B", "#FDD53F"}));
        palettes.add(new GradientSpec(86, GradientAngle.ANGLE_323, new String[]{"#1BA0FC", "#63DFFF"}));
        palettes.add(new GradientSpec(87, GradientAngle.ANGLE_323, new String[]{"#FD004A", "#FF80AE"}));

        palettes.add(new GradientSpec(92, GradientAngle.ANGLE_323, new String[]{"#5FD524", "#76E8FF"}));
        palettes.add(new GradientSpec(98, GradientAngle.ANGLE_323, new String[]{"#E5F4FF", "#EDFFFB"}));
        palettes.add(new GradientSpec(99, GradientAngle.ANGLE_323, new String[]{"#F1DFFF", "#FDF3FF"}));
        palettes.add(new GradientSpec(100, GradientAngle.ANGLE_323, new String[]{"#FFFAED", "#FFEBDD"}));

        palettes.add(new GradientSpec(101, GradientAngle.ANGLE_323, new String[]{"#FFF4F5", "#FFDDEF"}));
        palettes.add(new GradientSpec(102, GradientAngle.ANGLE_323, new String[]{"#FFF8F3", "#FDE2E2"}));
        palettes.add(new GradientSpec(103, GradientAngle.ANGLE_323, new String[]{"#F5FDEE", "#D8F8F1"}));

        palettes.add(new GradientSpec(123, GradientAngle.ANGLE_323, new String[]{"#EFF7FB", "#D7EFFB"}));

        palettes.add(new GradientSpec(124, GradientAngle.ANGLE_323, new String[]{"#46F0FF", "#0072f9"}));

        // This entry and the one two lines below use constructors without a type argument, so
        // their key in byId is whatever type GradientSpec assigns; if that key matches another
        // entry's type, the later put replaces the earlier one.
        palettes.add(new GradientSpec(new String[]{"#0072F9", "#29BBFA", "#46F0FF"}, new float[]{0, 0.63f, 0.85f}));
        palettes.add(new GradientSpec(142, GradientAngle.ANGLE_0, new String[]{"#96FF22", "#CBFF22", "#96FF22"}));
        palettes.add(new GradientSpec(new String[]{"#FAFAFA", "#F0F0F0"}));
        palettes.add(new GradientSpec(21, GradientAngle.ANGLE_323, new String[]{"#6B6B6B", "#000000"}));
        palettes.add(new GradientSpec(168, GradientAngle.ANGLE_0, new String[]{"#ED8C3F", "#E72323"}));
        palettes.add(new GradientSpec(169, GradientAngle.ANGLE_323, new String[]{"#F2CDD9", "#FFFFFF"}));

        // From here to the end of the list, every palette is a single color with NONE, and each
        // one is copied into singleColorPalettes once the list is complete.
        palettes.add(new GradientSpec(22, GradientAngle.NONE, new String[]{"#FBEDBE"}));
        palettes.add(new GradientSpec(23, GradientAngle.NONE, new String[]{"#EED38D"}));
        palettes.add(new GradientSpec(24, GradientAngle.NONE, new String[]{"#FFC7A6"}));
        palettes.add(new GradientSpec(25, GradientAngle.NONE, new String[]{"#F3856F"}));
        palettes.add(new GradientSpec(26, GradientAngle.NONE, new String[]{"#FEEDE6"}));
        palettes.add(new GradientSpec(27, GradientAngle.NONE, new String[]{"#FECCCD"}));
        palettes.add(new GradientSpec(28, GradientAngle.NONE, new String[]{"#F39DBC"}));
        palettes.add(new GradientSpec(29, GradientAngle.NONE, new String[]{"#996784"}));
        palettes.add(new GradientSpec(30, GradientAngle.NONE, new String[]{"#DCEAEA"}));
        palettes.add(new GradientSpec(31, GradientAngle.NONE, new String[]{"#B1E2E1"}));
        palettes.add(new GradientSpec(32, GradientAngle.NONE, new String[]{"#A0CEDB"}));
        palettes.add(new GradientSpec(33, GradientAngle.NONE, new String[]{"#63BFCF"}));
        palettes.add(new GradientSpec(34, GradientAngle.NONE, new String[]{"#D6EAFF"}));
        palettes.add(new GradientSpec(35, GradientAngle.NONE, new String[]{"#B7DFFF"}));
        palettes.add(new GradientSpec(36, GradientAngle.NONE, new String[]{"#84D0FF"}));
        palettes.add(new GradientSpec(37, GradientAngle.NONE, new String[]{"#EFEDB5"}));
        palettes.add(new GradientSpec(38, GradientAngle.NONE, new String[]{"#D8C87D"}));
        palettes.add(new GradientSpec(39, GradientAngle.NONE, new String[]{"#B9E9A7"}));
        palettes.add(new GradientSpec(40, GradientAngle.NONE, new String[]{"#DDECB4"}));
        palettes.add(new GradientSpec(41, GradientAngle.NONE, new String[]{"#BCC99E"}));
        palettes.add(new GradientSpec(42, GradientAngle.NONE, new String[]{"#F3EBDF"}));
        palettes.add(new GradientSpec(43, GradientAngle.NONE, new String[]{"#DAD7D0"}));
        palettes.add(new GradientSpec(44, GradientAngle.NONE, new String[]{"#A48E83"}));
        palettes.add(new GradientSpec(45, GradientAngle.NONE, new String[]{"#755546"}));
        palettes.add(new GradientSpec(46, GradientAngle.NONE, new String[]{"#FFDC09"}));
        palettes.add(new GradientSpec(47, GradientAngle.NONE, new String[]{"#F9C400"}));
        palettes.add(new GradientSpec(48, GradientAngle.NONE, new String[]{"#D78100"}));
        palettes.add(new GradientSpec(49, GradientAngle.NONE, new String[]{"#FFAB73"}));
        palettes.add(new GradientSpec(50, GradientAngle.NONE, new String[]{"#FB7023"}));
        palettes.add(new GradientSpec(51, GradientAngle.NONE, new String[]{"#DA3D00"}));
        palettes.add(new GradientSpec(52, GradientAngle.NONE, new String[]{"#FF9494"}));
        palettes.add(new GradientSpec(53, GradientAngle.NONE, new String[]{"#FF5858"}));
        palettes.add(new GradientSpec(54, GradientAngle.NONE, new String[]{"#ED8EFB"}));
        palettes.add(new GradientSpec(55, GradientAngle.NONE, new String[]{"#BE38F6"}));
        palettes.add(new GradientSpec(56, GradientAngle.NONE, new String[]{"#5D23B7"}));
        palettes.add(new GradientSpec(57, GradientAngle.NONE, new String[]{"#D9C7F9"}));
        palettes.add(new GradientSpec(58, GradientAngle.NONE, new String[]{"#9D7AF7"}));
        palettes.add(new GradientSpec(59, GradientAngle.NONE, new String[]{"#6734FF"}));
        palettes.add(new GradientSpec(60, GradientAngle.NONE, new String[]{"#2CAEFF"}));
        palettes.add(new GradientSpec(61, GradientAngle.NONE, new String[]{"#106EFF"}));
        palettes.add(new GradientSpec(62, GradientAngle.NONE, new String[]{"#0644CA"}));
        palettes.add(new GradientSpec(63, GradientAngle.NONE, new String[]{"#81E9EB"}));
        palettes.add(new GradientSpec(64, GradientAngle.NONE, new String[]{"#35EFF2"}));
        palettes.add(new GradientSpec(65, GradientAngle.NONE, new String[]{"#047784"}));
        palettes.add(new GradientSpec(66, GradientAngle.NONE, new String[]{"#59D973"}));
        palettes.add(new GradientSpec(67, GradientAngle.NONE, new String[]{"#17873F"}));
        palettes.add(new GradientSpec(68, GradientAngle.NONE, new String[]{"#F3FE84"}));
        palettes.add(new GradientSpec(69, GradientAngle.NONE, new String[]{"#C7F700"}));
        palettes.add(new GradientSpec(70, GradientAngle.NONE, new String[]{"#708F07"}));
        palettes.add(new GradientSpec(71, GradientAngle.NONE, new String[]{"#FB6B23"}));
        palettes.add(new GradientSpec(72, GradientAngle.NONE, new String[]{"#F50000"}));
        palettes.add(new GradientSpec(73, GradientAngle.NONE, new String[]{"#EA81FA"}));
        palettes.add(new GradientSpec(74, GradientAngle.NONE, new String[]{"#B488FD"}));
        palettes.add(new GradientSpec(75, GradientAngle.NONE, new String[]{"#8A5EFD"}));
        palettes.add(new GradientSpec(76, GradientAngle.NONE, new String[]{"#84B2FF"}));
        palettes.add(new GradientSpec(77, GradientAngle.NONE, new String[]{"#85FBFD"}));
        palettes.add(new GradientSpec(78, GradientAngle.NONE, new String[]{"#24FCFF"}));
        palettes.add(new GradientSpec(79, GradientAngle.NONE, new String[]{"#65FADA"}));
        palettes.add(new GradientSpec(80, GradientAngle.NONE, new String[]{"#24E6B7"}));
        palettes.add(new GradientSpec(81, GradientAngle.NONE, new String[]{"#A08880"}));
        palettes.add(new GradientSpec(82, GradientAngle.NONE, new String[]{"#BEF0E2"}));
        palettes.add(new GradientSpec(83, GradientAngle.NONE, new String[]{"#817CF1"}));
        palettes.add(new GradientSpec(84, GradientAngle.NONE, new String[]{"#FFAD99"}));
        palettes.add(new GradientSpec(88, GradientAngle.NONE, new String[]{"#95CC45"}));
        palettes.add(new GradientSpec(89, GradientAngle.NONE, new String[]{"#D5ACAE"}));
        palettes.add(new GradientSpec(90, GradientAngle.NONE, new String[]{"#5DD6FF"}));
        palettes.add(new GradientSpec(91, GradientAngle.NONE, new String[]{"#DB3CFF"}));
        palettes.add(new GradientSpec(93, GradientAngle.NONE, new String[]{"#4680CE"}));
        palettes.add(new GradientSpec(94, GradientAngle.NONE, new String[]{"#68EAFF"}));
        palettes.add(new GradientSpec(95, GradientAngle.NONE, new String[]{"#595B73"}));
        palettes.add(new GradientSpec(96, GradientAngle.NONE, new String[]{"#5A5B73"}));
        palettes.add(new GradientSpec(97, GradientAngle.NONE, new String[]{"#010623"}));
        palettes.add(new GradientSpec(104, GradientAngle.NONE, new String[]{"#1D9BEE"}));
        palettes.add(new GradientSpec(105, GradientAngle.NONE, new String[]{"#B932FF"}));
        palettes.add(new GradientSpec(106, GradientAngle.NONE, new String[]{"#FB8532"}));
        palettes.add(new GradientSpec(107, GradientAngle.NONE, new String[]{"#DF1E7F"}));
        palettes.add(new GradientSpec(108, GradientAngle.NONE, new String[]{"#E9524A"}));
        palettes.add(new GradientSpec(109, GradientAngle.NONE, new String[]{"#2AC89E"}));
        palettes.add(new GradientSpec(111, GradientAngle.NONE, new String[]{"#DD835F"}));
        palettes.add(new GradientSpec(112, GradientAngle.NONE, new String[]{"#3CFFE2"}));
        palettes.add(new GradientSpec(113, GradientAngle.NONE, new String[]{"#002129"}));
        palettes.add(new GradientSpec(114, GradientAngle.NONE, new String[]{"#2BC547"}));
        palettes.add(new GradientSpec(115, GradientAngle.NONE, new String[]{"#FF6565"}));
        palettes.add(new GradientSpec(116, GradientAngle.NONE, new String[]{"#F7F6F1"}));
        palettes.add(new GradientSpec(117, GradientAngle.NONE, new String[]{"#FAF5E9"}));
        palettes.add(new GradientSpec(118, GradientAngle.NONE, new String[]{"#FFE5E6"}));
        palettes.add(new GradientSpec(119, GradientAngle.NONE, new String[]{"#30313D"}));
        palettes.add(new GradientSpec(120, GradientAngle.NONE, new String[]{"#3160A9"}));
        palettes.add(new GradientSpec(121, GradientAngle.NONE, new String[]{"#565656"}));
        palettes.add(new GradientSpec(122, GradientAngle.NONE, new String[]{"#E0939F"}));
        palettes.add(new GradientSpec(125, GradientAngle.NONE, new String[]{"#F86375"}));
        palettes.add(new GradientSpec(126, GradientAngle.NONE, new String[]{"#7DB0E6"}));
        palettes.add(new GradientSpec(127, GradientAngle.NONE, new String[]{"#FFEEF1"}));
        palettes.add(new GradientSpec(128, GradientAngle.NONE, new String[]{"#00FAFB"}));
        palettes.add(new GradientSpec(129, GradientAngle.NONE, new String[]{"#D4EDF8"}));
        // Types 128 and 130 use the same hex string. When their colors arrays are equal,
        // findByColors returns type 128 because it stops at the first match in list order;
        // getById(130) still reaches this entry.
        palettes.add(new GradientSpec(130, GradientAngle.NONE, new String[]{"#00FAFB"}));
        palettes.add(new GradientSpec(131, GradientAngle.NONE, new String[]{"#D3EDFA"}));
        palettes.add(new GradientSpec(133, GradientAngle.NONE, new String[]{"#CBFF23"}));
        palettes.add(new GradientSpec(134, GradientAngle.NONE, new String[]{"#A06956"}));
        palettes.add(new GradientSpec(135, GradientAngle.NONE, new String[]{"#4A46F3"}));
        palettes.add(new GradientSpec(136, GradientAngle.NONE, new String[]{"#18EDB4"}));
        palettes.add(new GradientSpec(137, GradientAngle.NONE, new String[]{"#F0F0FF"}));
        palettes.add(new GradientSpec(138, GradientAngle.NONE, new String[]{"#E5EDF6"}));
        palettes.add(new GradientSpec(139, GradientAngle.NONE, new String[]{"#943EF4"}));
        palettes.add(new GradientSpec(140, GradientAngle.NONE, new String[]{"#3B347A"}));
        palettes.add(new GradientSpec(141, GradientAngle.NONE, new String[]{"#0B0A4E"}));
        palettes.add(new GradientSpec(143, GradientAngle.NONE, new String[]{"#4542B9"}));
        palettes.add(new GradientSpec(144, GradientAngle.NONE, new String[]{"#F1BCD0"}));
        palettes.add(new GradientSpec(145, GradientAngle.NONE, new String[]{"#FFBD8A"}));
        palettes.add(new GradientSpec(146, GradientAngle.NONE, new String[]{"#FFD5D7"}));
        palettes.add(new GradientSpec(147, GradientAngle.NONE, new String[]{"#C8D4A3"}));
        palettes.add(new GradientSpec(148, GradientAngle.NONE, new String[]{"#4386B6"}));
        palettes.add(new GradientSpec(149, GradientAngle.NONE, new String[]{"#955F43"}));
        palettes.add(new GradientSpec(150, GradientAngle.NONE, new String[]{"#65A771"}));
        palettes.add(new GradientSpec(151, GradientAngle.NONE, new String[]{"#F8F0E8"}));
        palettes.add(new GradientSpec(152, GradientAngle.NONE, new String[]{"#E98686"}));
        palettes.add(new GradientSpec(153, GradientAngle.NONE, new String[]{"#FFF3DC"}));
        palettes.add(new GradientSpec(154, GradientAngle.NONE, new String[]{"#E1F2F5"}));
        palettes.add(new GradientSpec(155, GradientAngle.NONE, new String[]{"#588D95"}));
        palettes.add(new GradientSpec(156, GradientAngle.NONE, new String[]{"#4E5120"}));
        palettes.add(new GradientSpec(157, GradientAngle.NONE, new String[]{"#F4E9DF"}));
        palettes.add(new GradientSpec(158, GradientAngle.NONE, new String[]{"#F28DB0"}));
        palettes.add(new GradientSpec(159, GradientAngle.NONE, new String[]{"#BFD6A9"}));
        palettes.add(new GradientSpec(160, GradientAngle.NONE, new String[]{"#00E1BF"}));
        palettes.add(new GradientSpec(161, GradientAngle.NONE, new String[]{"#5387f5"}));
        palettes.add(new GradientSpec(162, GradientAngle.NONE, new String[]{"#54e000"}));
        palettes.add(new GradientSpec(163, GradientAngle.NONE, new String[]{"#424242"}));
        palettes.add(new GradientSpec(164, GradientAngle.NONE, new String[]{"#E3E3DF"}));
        palettes.add(new GradientSpec(165, GradientAngle.NONE, new String[]{"#F3F2F1"}));
        palettes.add(new GradientSpec(166, GradientAngle.NONE, new String[]{"#FBF8E6"}));
        palettes.add(new GradientSpec(167, GradientAngle.NONE, new String[]{"#DAEBE8"}));

        // The filter runs only after every palette has been added; moving it earlier would leave
        // out the entries added later. A spec with null colors is skipped instead of throwing.
        singleColorPalettes.clear();
        for (var pt : palettes) {
            if (pt.colors != null && pt.colors.length == 1) {
                singleColorPalettes.add(pt);
            }
        }

        presets.clear();
        // Presets are not searched by findByColors, so a color array shared with a palette
        // resolves to that palette. A preset whose hex string appears in no palette, such as 346
        // with #8075D5, resolves to WHITE when looked up by colors; it is reachable only through
        // getById.
        presets.add(new GradientSpec(300, GradientAngle.NONE, new String[]{"#F3856F"}));
        presets.add(new GradientSpec(301, GradientAngle.NONE, new String[]{"#FB7023"}));
        presets.add(new GradientSpec(302, GradientAngle.NONE, new String[]{"#84D0FF"}));
        presets.add(new GradientSpec(303, GradientAngle.NONE, new String[]{"#6734FF"}));
        presets.add(new GradientSpec(304, GradientAngle.NONE, new String[]{"#9D7AF7"}));
        presets.add(new GradientSpec(305, GradientAngle.NONE, new String[]{"#D9C7F9"}));
        presets.add(new GradientSpec(306, GradientAngle.NONE, new String[]{"#ED8EFB"}));
        presets.add(new GradientSpec(307, GradientAngle.NONE, new String[]{"#63BFCF"}));
        presets.add(new GradientSpec(308, GradientAngle.NONE, new String[]{"#B9E9A7"}));
        presets.add(new GradientSpec(309, GradientAngle.NONE, new String[]{"#DDECB4"}));
        presets.add(new GradientSpec(310, GradientAngle.NONE, new String[]{"#FFDC09"}));
        presets.add(new GradientSpec(311, GradientAngle.NONE, new String[]{"#F9C400"}));
        presets.add(new GradientSpec(312, GradientAngle.NONE, new String[]{"#EED38D"}));
        presets.add(new GradientSpec(313, GradientAngle.NONE, new String[]{"#FFAB73"}));
        presets.add(new GradientSpec(314, GradientAngle.NONE, new String[]{"#FFC7A6"}));
        presets.add(new GradientSpec(315, GradientAngle.NONE, new String[]{"#FBEDBE"}));
        presets.add(new GradientSpec(316, GradientAngle.NONE, new String[]{"#D8C87D"}));
        presets.add(new GradientSpec(317, GradientAngle.NONE, new String[]{"#EFEDB5"}));
        presets.add(new GradientSpec(318, GradientAngle.NONE, new String[]{"#BCC99E"}));
        presets.add(new GradientSpec(319, GradientAngle.NONE, new String[]{"#F3EBDF"}));
        presets.add(new GradientSpec(320, GradientAngle.NONE, new String[]{"#DAD7D0"}));
        presets.add(new GradientSpec(321, GradientAngle.NONE, new String[]{"#708F07"}));
        presets.add(new GradientSpec(322, GradientAngle.NONE, new String[]{"#59D973"}));
        presets.add(new GradientSpec(323, GradientAngle.NONE, new String[]{"#5D23B7"}));

        presets.add(new GradientSpec(324, GradientAngle.NONE, new String[]{"#106EFF"}));
        presets.add(new GradientSpec(325, GradientAngle.NONE, new String[]{"#BE38F6"}));
        presets.add(new GradientSpec(326, GradientAngle.NONE, new String[]{"#0644CA"}));
        presets.add(new GradientSpec(327, GradientAngle.NONE, new String[]{"#81E9EB"}));
        presets.add(new GradientSpec(328, GradientAngle.NONE, new String[]{"#35EFF2"}));
        presets.add(new GradientSpec(329, GradientAngle.NONE, new String[]{"#047784"}));
        presets.add(new GradientSpec(330, GradientAngle.NONE, new String[]{"#17873F"}));
        presets.add(new GradientSpec(331, GradientAngle.NONE, new String[]{"#F3FE84"}));
        presets.add(new GradientSpec(332, GradientAngle.NONE, new String[]{"#C7F700"}));

        presets.add(new GradientSpec(333, GradientAngle.NONE, new String[]{"#DCEAEA"}));
        presets.add(new GradientSpec(334, GradientAngle.NONE, new String[]{"#B1E2E1"}));
        presets.add(new GradientSpec(335, GradientAngle.NONE, new String[]{"#A0CEDB"}));

        presets.add(new GradientSpec(336, GradientAngle.NONE, new String[]{"#DA3D00"}));
        presets.add(new GradientSpec(337, GradientAngle.NONE, new String[]{"#FF9494"}));
        presets.add(new GradientSpec(338, GradientAngle.NONE, new String[]{"#FF5858"}));

        presets.add(new GradientSpec(339, GradientAngle.NONE, new String[]{"#FEEDE6"}));
        presets.add(new GradientSpec(340, GradientAngle.NONE, new String[]{"#FECCCD"}));
        presets.add(new GradientSpec(341, GradientAngle.NONE, new String[]{"#F39DBC"}));
        presets.add(new GradientSpec(342, GradientAngle.NONE, new String[]{"#996784"}));

        presets.add(new GradientSpec(343, GradientAngle.NONE, new String[]{"#D78100"}));
        presets.add(new GradientSpec(344, GradientAngle.NONE, new String[]{"#A48E83"}));
        presets.add(new GradientSpec(345, GradientAngle.NONE, new String[]{"#755546"}));

        presets.add(new GradientSpec(346, GradientAngle.NONE, new String[]{"#8075D5"}));
        presets.add(new GradientSpec(347, GradientAngle.NONE, new String[]{"#ADD1FF"}));

        // byId is rebuilt from scratch on each construction. EMPTY goes in first, so any palette
        // or preset with the same type overwrites it, and getById then returns that entry instead
        // of EMPTY.
        byId.clear();
        byId.put(GradientSpec.EMPTY.type, GradientSpec.EMPTY);

        if (palettes != null) {
            for (GradientSpec item : palettes) {
                if (item != null) byId.put(item.type, item);
            }
        }
        if (presets != null) {
            // Presets are indexed after palettes, so on a type collision getById returns the
            // preset. Among entries that pass an explicit type, 300 to 347 are used only by
            // presets.
            for (GradientSpec item : presets) {
                if (item != null) byId.put(item.type, item);
            }
        }
    }

    /**
     * Exact-match lookup by color array. It takes varargs, so callers can pass colors one by one
     * or as an int[]. Example: findByColors(c1, c2) matches only a palette whose colors are {c1,
     * c2}; {c2, c1} does not match.
     */
    public final GradientSpec findByColors(int... color) {
        // Only a null array reaches this return, e.g. findByColors((int[]) null). A call with no
        // arguments gives a zero-length array, which goes on to the EMPTY check.
        if (color == null) return GradientSpec.WHITE;

        final int[] emptyColors = GradientSpec.EMPTY.colors;
        // Checked before the palette scan, so EMPTY is returned for its own colors even though it
        // is not in palettes.
        if (Arrays.equals(emptyColors, color)) return GradientSpec.EMPTY;

        GradientSpec gs = null;
        if (palettes != null) {
            // Linear scan over palettes in insertion order; the first equal array wins, so
            // constructor order decides which of two same-colored entries is returned.
            for (GradientSpec item : palettes) {
                // 首先比较一下颜色，如果相同，直接取
                if (Arrays.equals(item.colors, color)) {
                    gs = item;
                    break;
                }
            }
        }

        if (gs != null) return gs;

        if (gs != null && presets.contains(gs)) return gs;

        if (gs != null) {
            for (GradientSpec item : presets) {
                if (Objects.equals(item, gs)) {
                    gs = item;
                    break;
                }
            }
        }

        // No palette matched, so the caller gets WHITE rather than null. A real match on WHITE's
        // colors returns the same object, so the return value alone cannot tell a hit on white
        // from a miss.
        return gs == null ? GradientSpec.WHITE : gs;
    }

    /** The name WeekDayView uses for getInstance(). */
    public static PaletteRegistry getsInstance() {
        return getInstance();
    }

    /** The name WeekDayView uses for getById. */
    public final GradientSpec findColorById(int type) {
        return getById(type);
    }

    /**
     * Constant-time map lookup. Example: getById(25) returns the #F3856F palette, getById(300)
     * returns the preset with that same color, and a type with no entry returns WHITE.
     */
    public final GradientSpec getById(int type) {
        GradientSpec gs = byId.get(type);
        // Never returns null, so a missing type and a stored WHITE look the same to the caller.
        return gs == null ? GradientSpec.WHITE : gs;
    }

    /**
     * Static, so it reads no registry state: it searches whatever list is passed, such as palettes
     * or presets, comparing primary color instead of type.
     */
    public static GradientSpec findById(int primaryColor, List<GradientSpec> list) {
        if (list != null) {
            for (GradientSpec gs : list) {
                // Null entries and empty specs are skipped before getPrimaryColor is called. The
                // first remaining spec with an equal primary color wins, so list order decides
                // between duplicates.
                if (gs != null && !gs.isEmpty() && gs.getPrimaryColor() == primaryColor) return gs;
            }
        }
        // Unlike getById and findByColors, a miss here gives null, and so does a null list;
        // callers must check the result.
        return null;
    }
}
