/*
 * Lists every source an alarm event can come from (lettered and numbered partitions, zones, PGMs,
 * users, an electrifier partition and an administrator), each pairing a display label with an
 * integer index. Each label is read from the application's string resources once, when the enum
 * class is first initialized, so it reflects the locale in force at that moment and does not
 * change later. The index is an explicit code, separate from the ordinal, and the numbers are laid
 * out in several non-contiguous ranges per kind. getNumber recovers the per-kind number from the
 * constant's name, and isPgm and isZone classify a constant by a substring of its name.
 */
package br.com.brisaro.am.iot.domain;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.utils.JCAMApplication;

/**
 * Ordinal and index agree only up to PGM_4 (both 39). No constant has index 40, so from USER_1
 * onward the index is the ordinal plus one; ADMINISTRATOR has ordinal 236 and index 237. Code that
 * maps between the two must therefore go through getIndex rather than ordinal().
 */
public enum AlarmSource {

    /**
     * Every label is resolved while the enum class initializes, so JCAMApplication.getAppContext()
     * must already return a usable context the first time any constant or method of this enum is
     * touched. If that call throws, the class fails to initialize and the enum cannot be used
     * afterwards.
     */
    PARTITION_A (JCAMApplication.getAppContext().getString(R.string.partition_A), 0),
    PARTITION_B (JCAMApplication.getAppContext().getString(R.string.partition_B), 1),
    PARTITION_C (JCAMApplication.getAppContext().getString(R.string.partition_C), 2),
    PARTITION_D (JCAMApplication.getAppContext().getString(R.string.partition_D), 3),

    /**
     * Zones 1 to 32 occupy indices 4 to 35, so index = zone number + 3. For example, ZONE_1 is 4
     * and ZONE_32 is 35.
     */
    ZONE_1  (JCAMApplication.getAppContext().getString(R.string.zone_001), 4),
    ZONE_2  (JCAMApplication.getAppContext().getString(R.string.zone_002), 5),
    ZONE_3  (JCAMApplication.getAppContext().getString(R.string.zone_003), 6),
    ZONE_4  (JCAMApplication.getAppContext().getString(R.string.zone_004), 7),
    ZONE_5  (JCAMApplication.getAppContext().getString(R.string.zone_005), 8),
    ZONE_6  (JCAMApplication.getAppContext().getString(R.string.zone_006), 9),
    ZONE_7  (JCAMApplication.getAppContext().getString(R.string.zone_007), 10),
    ZONE_8  (JCAMApplication.getAppContext().getString(R.string.zone_008), 11),
    ZONE_9  (JCAMApplication.getAppContext().getString(R.string.zone_009), 12),
    ZONE_10 (JCAMApplication.getAppContext().getString(R.string.zone_010), 13),
    ZONE_11 (JCAMApplication.getAppContext().getString(R.string.zone_011), 14),
    ZONE_12 (JCAMApplication.getAppContext().getString(R.string.zone_012), 15),
    ZONE_13 (JCAMApplication.getAppContext().getString(R.string.zone_013), 16),
    ZONE_14 (JCAMApplication.getAppContext().getString(R.string.zone_014), 17),
    ZONE_15 (JCAMApplication.getAppContext().getString(R.string.zone_015), 18),
    ZONE_16 (JCAMApplication.getAppContext().getString(R.string.zone_016), 19),
    ZONE_17 (JCAMApplication.getAppContext().getString(R.string.zone_017), 20),
    ZONE_18 (JCAMApplication.getAppContext().getString(R.string.zone_018), 21),
    ZONE_19 (JCAMApplication.getAppContext().getString(R.string.zone_019), 22),
    ZONE_20 (JCAMApplication.getAppContext().getString(R.string.zone_020), 23),
    ZONE_21 (JCAMApplication.getAppContext().getString(R.string.zone_021), 24),
    ZONE_22 (JCAMApplication.getAppContext().getString(R.string.zone_022), 25),
    ZONE_23 (JCAMApplication.getAppContext().getString(R.string.zone_023), 26),
    ZONE_24 (JCAMApplication.getAppContext().getString(R.string.zone_024), 27),
    ZONE_25 (JCAMApplication.getAppContext().getString(R.string.zone_025), 28),
    ZONE_26 (JCAMApplication.getAppContext().getString(R.string.zone_026), 29),
    ZONE_27 (JCAMApplication.getAppContext().getString(R.string.zone_027), 30),
    ZONE_28 (JCAMApplication.getAppContext().getString(R.string.zone_028), 31),
    ZONE_29 (JCAMApplication.getAppContext().getString(R.string.zone_029), 32),
    ZONE_30 (JCAMApplication.getAppContext().getString(R.string.zone_030), 33),
    ZONE_31 (JCAMApplication.getAppContext().getString(R.string.zone_031), 34),
    ZONE_32 (JCAMApplication.getAppContext().getString(R.string.zone_032), 35),

    /**
     * The first four PGMs occupy indices 36 to 39, so index = PGM number + 35. PGM_5 onward sits
     * in a separate range further down.
     */
    PGM_1   (JCAMApplication.getAppContext().getString(R.string.pgm_01), 36),
    PGM_2   (JCAMApplication.getAppContext().getString(R.string.pgm_02), 37),
    PGM_3   (JCAMApplication.getAppContext().getString(R.string.pgm_03), 38),
    PGM_4   (JCAMApplication.getAppContext().getString(R.string.pgm_04), 39),


    /**
     * Users 1 to 31 occupy indices 41 to 71, so index = user number + 40. Index 40, between PGM_4
     * and USER_1, is not assigned to any constant.
     */
    USER_1  (JCAMApplication.getAppContext().getString(R.string.usuario_001), 41),
    USER_2  (JCAMApplication.getAppContext().getString(R.string.usuario_002), 42),
    USER_3  (JCAMApplication.getAppContext().getString(R.string.usuario_003), 43),
    USER_4  (JCAMApplication.getAppContext().getString(R.string.usuario_004), 44),
    USER_5  (JCAMApplication.getAppContext().getString(R.string.usuario_005), 45),
    USER_6  (JCAMApplication.getAppContext().getString(R.string.usuario_006), 46),
    USER_7  (JCAMApplication.getAppContext().getString(R.string.usuario_007), 47),
    USER_8  (JCAMApplication.getAppContext().getString(R.string.usuario_008), 48),
    USER_9  (JCAMApplication.getAppContext().getString(R.string.usuario_009), 49),
    USER_10 (JCAMApplication.getAppContext().getString(R.string.usuario_010), 50),
    USER_11 (JCAMApplication.getAppContext().getString(R.string.usuario_011), 51),
    USER_12 (JCAMApplication.getAppContext().getString(R.string.usuario_012), 52),
    USER_13 (JCAMApplication.getAppContext().getString(R.string.usuario_013), 53),
    USER_14 (JCAMApplication.getAppContext().getString(R.string.usuario_014), 54),
    USER_15 (JCAMApplication.getAppContext().getString(R.string.usuario_015), 55),
    USER_16 (JCAMApplication.getAppContext().getString(R.string.usuario_016), 56),
    USER_17 (JCAMApplication.getAppContext().getString(R.string.usuario_017), 57),
    USER_18 (JCAMApplication.getAppContext().getString(R.string.usuario_018), 58),
    USER_19 (JCAMApplication.getAppContext().getString(R.string.usuario_019), 59),
    USER_20 (JCAMApplication.getAppContext().getString(R.string.usuario_020), 60),
    USER_21 (JCAMApplication.getAppContext().getString(R.string.usuario_021), 61),
    USER_22 (JCAMApplication.getAppContext().getString(R.string.usuario_022), 62),
    USER_23 (JCAMApplication.getAppContext().getString(R.string.usuario_023), 63),
    USER_24 (JCAMApplication.getAppContext().getString(R.string.usuario_024), 64),
    USER_25 (JCAMApplication.getAppContext().getString(R.string.usuario_025), 65),
    USER_26 (JCAMApplication.getAppContext().getString(R.string.usuario_026), 66),
    USER_27 (JCAMApplication.getAppContext().getString(R.string.usuario_027), 67),
    USER_28 (JCAMApplication.getAppContext().getString(R.string.usuario_028), 68),
    USER_29 (JCAMApplication.getAppContext().getString(R.string.usuario_029), 69),
    USER_30 (JCAMApplication.getAppContext().getString(R.string.usuario_030), 70),
    USER_31 (JCAMApplication.getAppContext().getString(R.string.usuario_031), 71),

    /**
     * This name splits into "PARTITION" and "ELECTRIFIER", and the second part is not numeric, so
     * getNumber returns -1 here. Neither isPgm nor isZone matches it.
     */
    PARTITION_ELECTRIFIER (JCAMApplication.getAppContext().getString(R.string.electrifier), 72),

    /**
     * Zones 33 to 99 continue in a second range, 73 to 139, so index = zone number + 40. The
     * offset therefore depends on the range: ZONE_32 is 35 but ZONE_33 is 73.
     */
    ZONE_33 (JCAMApplication.getAppContext().getString(R.string.zone_033), 73),
    ZONE_34 (JCAMApplication.getAppContext().getString(R.string.zone_034), 74),
    ZONE_35 (JCAMApplication.getAppContext().getString(R.string.zone_035), 75),
    ZONE_36 (JCAMApplication.getAppContext().getString(R.string.zone_036), 76),
    ZONE_37 (JCAMApplication.getAppContext().getString(R.string.zone_037), 77),
    ZONE_38 (JCAMApplication.getAppContext().getString(R.string.zone_038), 78),
    ZONE_39 (JCAMApplication.getAppContext().getString(R.string.zone_039), 79),
    ZONE_40 (JCAMApplication.getAppContext().getString(R.string.zone_040), 80),
    ZONE_41 (JCAMApplication.getAppContext().getString(R.string.zone_041), 81),
    ZONE_42 (JCAMApplication.getAppContext().getString(R.string.zone_042), 82),
    ZONE_43 (JCAMApplication.getAppContext().getString(R.string.zone_043), 83),
    ZONE_44 (JCAMApplication.getAppContext().getString(R.string.zone_044), 84),
    ZONE_45 (JCAMApplication.getAppContext().getString(R.string.zone_045), 85),
    ZONE_46 (JCAMApplication.getAppContext().getString(R.string.zone_046), 86),
    ZONE_47 (JCAMApplication.getAppContext().getString(R.string.zone_047), 87),
    ZONE_48 (JCAMApplication.getAppContext().getString(R.string.zone_048), 88),
    ZONE_49 (JCAMApplication.getAppContext().getString(R.string.zone_049), 89),
    ZONE_50 (JCAMApplication.getAppContext().getString(R.string.zone_050), 90),
    ZONE_51 (JCAMApplication.getAppContext().getString(R.string.zone_051), 91),
    ZONE_52 (JCAMApplication.getAppContext().getString(R.string.zone_052), 92),
    ZONE_53 (JCAMApplication.getAppContext().getString(R.string.zone_053), 93),
    ZONE_54 (JCAMApplication.getAppContext().getString(R.string.zone_054), 94),
    ZONE_55 (JCAMApplication.getAppContext().getString(R.string.zone_055), 95),
    ZONE_56 (JCAMApplication.getAppContext().getString(R.string.zone_056), 96),
    ZONE_57 (JCAMApplication.getAppContext().getString(R.string.zone_057), 97),
    ZONE_58 (JCAMApplication.getAppContext().getString(R.string.zone_058), 98),
    ZONE_59 (JCAMApplication.getAppContext().getString(R.string.zone_059), 99),
    ZONE_60 (JCAMApplication.getAppContext().getString(R.string.zone_060), 100),
    ZONE_61 (JCAMApplication.getAppContext().getString(R.string.zone_061), 101),
    ZONE_62 (JCAMApplication.getAppContext().getString(R.string.zone_062), 102),
    ZONE_63 (JCAMApplication.getAppContext().getString(R.string.zone_063), 103),
    ZONE_64 (JCAMApplication.getAppContext().getString(R.string.zone_064), 104),
    ZONE_65 (JCAMApplication.getAppContext().getString(R.string.zone_065), 105),
    ZONE_66 (JCAMApplication.getAppContext().getString(R.string.zone_066), 106),
    ZONE_67 (JCAMApplication.getAppContext().getString(R.string.zone_067), 107),
    ZONE_68 (JCAMApplication.getAppContext().getString(R.string.zone_068), 108),
    ZONE_69 (JCAMApplication.getAppContext().getString(R.string.zone_069), 109),
    ZONE_70 (JCAMApplication.getAppContext().getString(R.string.zone_070), 110),
    ZONE_71 (JCAMApplication.getAppContext().getString(R.string.zone_071), 111),
    ZONE_72 (JCAMApplication.getAppContext().getString(R.string.zone_072), 112),
    ZONE_73 (JCAMApplication.getAppContext().getString(R.string.zone_073), 113),
    ZONE_74 (JCAMApplication.getAppContext().getString(R.string.zone_074), 114),
    ZONE_75 (JCAMApplication.getAppContext().getString(R.string.zone_075), 115),
    ZONE_76 (JCAMApplication.getAppContext().getString(R.string.zone_076), 116),
    ZONE_77 (JCAMApplication.getAppContext().getString(R.string.zone_077), 117),
    ZONE_78 (JCAMApplication.getAppContext().getString(R.string.zone_078), 118),
    ZONE_79 (JCAMApplication.getAppContext().getString(R.string.zone_079), 119),
    ZONE_80 (JCAMApplication.getAppContext().getString(R.string.zone_080), 120),
    ZONE_81 (JCAMApplication.getAppContext().getString(R.string.zone_081), 121),
    ZONE_82 (JCAMApplication.getAppContext().getString(R.string.zone_082), 122),
    ZONE_83 (JCAMApplication.getAppContext().getString(R.string.zone_083), 123),
    ZONE_84 (JCAMApplication.getAppContext().getString(R.string.zone_084), 124),
    ZONE_85 (JCAMApplication.getAppContext().getString(R.string.zone_085), 125),
    ZONE_86 (JCAMApplication.getAppContext().getString(R.string.zone_086), 126),
    ZONE_87 (JCAMApplication.getAppContext().getString(R.string.zone_087), 127),
    ZONE_88 (JCAMApplication.getAppContext().getString(R.string.zone_088), 128),
    ZONE_89 (JCAMApplication.getAppContext().getString(R.string.zone_089), 129),
    ZONE_90 (JCAMApplication.getAppContext().getString(R.string.zone_090), 130),
    ZONE_91 (JCAMApplication.getAppContext().getString(R.string.zone_091), 131),
    ZONE_92 (JCAMApplication.getAppContext().getString(R.string.zone_092), 132),
    ZONE_93 (JCAMApplication.getAppContext().getString(R.string.zone_093), 133),
    ZONE_94 (JCAMApplication.getAppContext().getString(R.string.zone_094), 134),
    ZONE_95 (JCAMApplication.getAppContext().getString(R.string.zone_095), 135),
    ZONE_96 (JCAMApplication.getAppContext().getString(R.string.zone_096), 136),
    ZONE_97 (JCAMApplication.getAppContext().getString(R.string.zone_097), 137),
    ZONE_98 (JCAMApplication.getAppContext().getString(R.string.zone_098), 138),
    ZONE_99 (JCAMApplication.getAppContext().getString(R.string.zone_099), 139),

    /**
     * Users 32 to 98 occupy indices 140 to 206, so index = user number + 108. For example, USER_32
     * is 140 and USER_98 is 206.
     */
    USER_32  (JCAMApplication.getAppContext().getString(R.string.usuario_032), 140),
    USER_33  (JCAMApplication.getAppContext().getString(R.string.usuario_033), 141),
    USER_34  (JCAMApplication.getAppContext().getString(R.string.usuario_034), 142),
    USER_35  (JCAMApplication.getAppContext().getString(R.string.usuario_035), 143),
    USER_36  (JCAMApplication.getAppContext().getString(R.string.usuario_036), 144),
    USER_37  (JCAMApplication.getAppContext().getString(R.string.usuario_037), 145),
    USER_38  (JCAMApplication.getAppContext().getString(R.string.usuario_038), 146),
    USER_39  (JCAMApplication.getAppContext().getString(R.string.usuario_039), 147),
    USER_40  (JCAMApplication.getAppContext().getString(R.string.usuario_040), 148),
    USER_41  (JCAMApplication.getAppContext().getString(R.string.usuario_041), 149),
    USER_42  (JCAMApplication.getAppContext().getString(R.string.usuario_042), 150),
    USER_43  (JCAMApplication.getAppContext().getString(R.string.usuario_043), 151),
    USER_44  (JCAMApplication.getAppContext().getString(R.string.usuario_044), 152),
    USER_45  (JCAMApplication.getAppContext().getString(R.string.usuario_045), 153),
    USER_46  (JCAMApplication.getAppContext().getString(R.string.usuario_046), 154),
    USER_47  (JCAMApplication.getAppContext().getString(R.string.usuario_047), 155),
    USER_48  (JCAMApplication.getAppContext().getString(R.string.usuario_048), 156),
    USER_49  (JCAMApplication.getAppContext().getString(R.string.usuario_049), 157),
    USER_50  (JCAMApplication.getAppContext().getString(R.string.usuario_050), 158),
    USER_51  (JCAMApplication.getAppContext().getString(R.string.usuario_051), 159),
    USER_52  (JCAMApplication.getAppContext().getString(R.string.usuario_052), 160),
    USER_53  (JCAMApplication.getAppContext().getString(R.string.usuario_053), 161),
    USER_54  (JCAMApplication.getAppContext().getString(R.string.usuario_054), 162),
    USER_55  (JCAMApplication.getAppContext().getString(R.string.usuario_055), 163),
    USER_56  (JCAMApplication.getAppContext().getString(R.string.usuario_056), 164),
    USER_57  (JCAMApplication.getAppContext().getString(R.string.usuario_057), 165),
    USER_58  (JCAMApplication.getAppContext().getString(R.string.usuario_058), 166),
    USER_59  (JCAMApplication.getAppContext().getString(R.string.usuario_059), 167),
    USER_60  (JCAMApplication.getAppContext().getString(R.string.usuario_060), 168),
    USER_61  (JCAMApplication.getAppContext().getString(R.string.usuario_061), 169),
    USER_62  (JCAMApplication.getAppContext().getString(R.string.usuario_062), 170),
    USER_63  (JCAMApplication.getAppContext().getString(R.string.usuario_063), 171),
    USER_64  (JCAMApplication.getAppContext().getString(R.string.usuario_064), 172),
    USER_65  (JCAMApplication.getAppContext().getString(R.string.usuario_065), 173),
    USER_66  (JCAMApplication.getAppContext().getString(R.string.usuario_066), 174),
    USER_67  (JCAMApplication.getAppContext().getString(R.string.usuario_067), 175),
    USER_68  (JCAMApplication.getAppContext().getString(R.string.usuario_068), 176),
    USER_69  (JCAMApplication.getAppContext().getString(R.string.usuario_069), 177),
    USER_70  (JCAMApplication.getAppContext().getString(R.string.usuario_070), 178),
    USER_71  (JCAMApplication.getAppContext().getString(R.string.usuario_071), 179),
    USER_72  (JCAMApplication.getAppContext().getString(R.string.usuario_072), 180),
    USER_73  (JCAMApplication.getAppContext().getString(R.string.usuario_073), 181),
    USER_74  (JCAMApplication.getAppContext().getString(R.string.usuario_074), 182),
    USER_75  (JCAMApplication.getAppContext().getString(R.string.usuario_075), 183),
    USER_76  (JCAMApplication.getAppContext().getString(R.string.usuario_076), 184),
    USER_77  (JCAMApplication.getAppContext().getString(R.string.usuario_077), 185),
    USER_78  (JCAMApplication.getAppContext().getString(R.string.usuario_078), 186),
    USER_79  (JCAMApplication.getAppContext().getString(R.string.usuario_079), 187),
    USER_80  (JCAMApplication.getAppContext().getString(R.string.usuario_080), 188),
    USER_81  (JCAMApplication.getAppContext().getString(R.string.usuario_081), 189),
    USER_82  (JCAMApplication.getAppContext().getString(R.string.usuario_082), 190),
    USER_83  (JCAMApplication.getAppContext().getString(R.string.usuario_083), 191),
    USER_84  (JCAMApplication.getAppContext().getString(R.string.usuario_084), 192),
    USER_85  (JCAMApplication.getAppContext().getString(R.string.usuario_085), 193),
    USER_86  (JCAMApplication.getAppContext().getString(R.string.usuario_086), 194),
    USER_87  (JCAMApplication.getAppContext().getString(R.string.usuario_087), 195),
    USER_88  (JCAMApplication.getAppContext().getString(R.string.usuario_088), 196),
    USER_89  (JCAMApplication.getAppContext().getString(R.string.usuario_089), 197),
    USER_90  (JCAMApplication.getAppContext().getString(R.string.usuario_090), 198),
    USER_91  (JCAMApplication.getAppContext().getString(R.string.usuario_091), 199),
    USER_92  (JCAMApplication.getAppContext().getString(R.string.usuario_092), 200),
    USER_93  (JCAMApplication.getAppContext().getString(R.string.usuario_093), 201),
    USER_94  (JCAMApplication.getAppContext().getString(R.string.usuario_094), 202),
    USER_95  (JCAMApplication.getAppContext().getString(R.string.usuario_095), 203),
    USER_96  (JCAMApplication.getAppContext().getString(R.string.usuario_096), 204),
    USER_97  (JCAMApplication.getAppContext().getString(R.string.usuario_097), 205),
    USER_98  (JCAMApplication.getAppContext().getString(R.string.usuario_098), 206),

    /**
     * Numbered partitions 1 to 16 occupy indices 207 to 222, so index = partition number + 206.
     * getNumber parses 1 to 16 from these names, whereas the lettered PARTITION_A to PARTITION_D
     * fall through to -1 because "A" to "D" are not integers.
     */
    PARTITION_1 (JCAMApplication.getAppContext().getString(R.string.partition_01), 207),
    PARTITION_2 (JCAMApplication.getAppContext().getString(R.string.partition_02), 208),
    PARTITION_3 (JCAMApplication.getAppContext().getString(R.string.partition_03), 209),
    PARTITION_4 (JCAMApplication.getAppContext().getString(R.string.partition_04), 210),
    PARTITION_5 (JCAMApplication.getAppContext().getString(R.string.partition_05), 211),
    PARTITION_6 (JCAMApplication.getAppContext().getString(R.string.partition_06), 212),
    PARTITION_7 (JCAMApplication.getAppContext().getString(R.string.partition_07), 213),
    PARTITION_8 (JCAMApplication.getAppContext().getString(R.string.partition_08), 214),
    PARTITION_9 (JCAMApplication.getAppContext().getString(R.string.partition_09), 215),
    PARTITION_10(JCAMApplication.getAppContext().getString(R.string.partition_10), 216),
    PARTITION_11(JCAMApplication.getAppContext().getString(R.string.partition_11), 217),
    PARTITION_12(JCAMApplication.getAppContext().getString(R.string.partition_12), 218),
    PARTITION_13(JCAMApplication.getAppContext().getString(R.string.partition_13), 219),
    PARTITION_14(JCAMApplication.getAppContext().getString(R.string.partition_14), 220),
    PARTITION_15(JCAMApplication.getAppContext().getString(R.string.partition_15), 221),
    PARTITION_16(JCAMApplication.getAppContext().getString(R.string.partition_16), 222),


    /**
     * PGMs 5 to 16 occupy indices 223 to 234, so index = PGM number + 218. For example, PGM_5 is
     * 223 and PGM_16 is 234.
     */
    PGM_5(JCAMApplication.getAppContext().getString(R.string.pgm_05), 223),
    PGM_6(JCAMApplication.getAppContext().getString(R.string.pgm_06), 224),
    PGM_7(JCAMApplication.getAppContext().getString(R.string.pgm_07), 225),
    PGM_8(JCAMApplication.getAppContext().getString(R.string.pgm_08), 226),
    PGM_9(JCAMApplication.getAppContext().getString(R.string.pgm_09), 227),
    PGM_10(JCAMApplication.getAppContext().getString(R.string.pgm_10), 228),
    PGM_11(JCAMApplication.getAppContext().getString(R.string.pgm_11), 229),
    PGM_12(JCAMApplication.getAppContext().getString(R.string.pgm_12), 230),
    PGM_13(JCAMApplication.getAppContext().getString(R.string.pgm_13), 231),
    PGM_14(JCAMApplication.getAppContext().getString(R.string.pgm_14), 232),
    PGM_15(JCAMApplication.getAppContext().getString(R.string.pgm_15), 233),
    PGM_16(JCAMApplication.getAppContext().getString(R.string.pgm_16), 234),

    /**
     * PGM_MODULE uses the same label resource as PGM_16, and PGM_1A uses the same one as PGM_1, so
     * a label alone cannot tell these pairs apart; only index or identity can. Their name suffixes
     * "MODULE" and "1A" do not parse as integers, so getNumber maps them explicitly to 16 and 1.
     */
    PGM_MODULE(JCAMApplication.getAppContext().getString(R.string.pgm_16), 235),
    PGM_1A   (JCAMApplication.getAppContext().getString(R.string.pgm_01), 236),

    /**
     * "ADMINISTRATOR" contains no underscore, so split yields a single element and getNumber's [1]
     * access throws. That exception is caught, and the method returns -1.
     */
    ADMINISTRATOR(JCAMApplication.getAppContext().getString(R.string.administrator), 237);


    /**
     * Localized text resolved once at class initialization. Only the constructor assigns it.
     */
    private String label;
    /**
     * Protocol-style code for the source, distinct from ordinal(). Every constant has a different
     * value, so equality on it identifies a single constant.
     */
    private int index;

    /**
     * Enum constructors run only during class initialization, once per constant. Both arguments
     * are stored as given, with no checks.
     */
    AlarmSource(String label, int index) {
        this.label = label;
        this.index = index;
    }

    /**
     * Returns the explicit code, not the ordinal. The two differ by one from USER_1 onward.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns the string captured at class initialization, so a locale change after that point
     * does not alter it.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Derives the per-kind number (zone, user, PGM or numbered partition) from the part of the
     * constant's name after its first underscore. The result is not the index: ZONE_33 yields 33
     * while its index is 73. Names whose suffix is not an integer, or that have no underscore, go
     * to the catch block.
     */
    public int getNumber(){
        try {
            // split("_") on "ZONE_45" gives ["ZONE", "45"], and parseInt returns 45. A non-numeric
            // suffix such as "B" throws NumberFormatException, and a name without "_" throws
            // ArrayIndexOutOfBoundsException on [1]; both are caught below.
            return Integer.parseInt(name().split("_")[1]);
        }catch (Exception e){
            // Of the names that fail to parse, only PGM_1A and PGM_MODULE have a number mapped
            // here, 1 and 16 respectively. Comparing indices picks out exactly one constant each,
            // because no two constants share an index.
            if(getIndex() == PGM_1A.getIndex()){
                return 1;
            }else if(getIndex() == PGM_MODULE.getIndex()){
                return 16;
            }else {
                // Reached by PARTITION_A to PARTITION_D, PARTITION_ELECTRIFIER and ADMINISTRATOR.
                // Callers must treat -1 as "no number" rather than as a valid one.
                return -1;
            }
        }
    }

    /**
     * True for the eighteen PGM constants: PGM_1 to PGM_16, PGM_MODULE and PGM_1A. No other
     * constant name contains "pgm" once lowercased, so renaming a constant to include that text
     * would change the result.
     */
    public boolean isPgm(){
        return name().toLowerCase().contains("pgm");
    }

    /**
     * True for ZONE_1 to ZONE_99, the only names containing "zone". Partitions, users, PGMs and
     * ADMINISTRATOR return false.
     */
    public boolean isZone(){
        return name().toLowerCase().contains("zone");
    }
}
