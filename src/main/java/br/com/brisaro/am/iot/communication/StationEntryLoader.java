/*
 * Supplies the address tables and source lists that AbstractStationProgrammer works from, for a
 * station layout with 99 zones, 16 partitions and up to 16 PGMs. After programming, it also stores
 * partition names. Each overridden define hook registers (InfoField, AlarmSource) pairs with an
 * IndexPair through putAddress. The get*Codes methods list which sources exist, and the PGM list
 * depends on the version of the AlarmStation given to the constructor. programStation reads back
 * only partition names: each Partition of the station it is handed gets its name from
 * getStoredName against the modified map and is then written through the partition DAO. The base
 * class decides when the hooks and programStation run.
 */
package br.com.brisaro.am.iot.communication;

import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.utils.VersionHelper;

import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;

import static br.com.brisaro.am.iot.domain.AlarmSource.*;

/**
 * This class maps InfoField and AlarmSource pairs to IndexPair entries for one station layout:
 * 99 zones, 16 named partitions and 4 or 16 PGMs depending on station version. When programming,
 * it only writes back partition names.
 */
public class StationEntryLoader extends AbstractStationProgrammer {

    /**
     * Station whose version picks the PGM list in getPgmCodes, and that is the only place it is
     * read. programStation works on its own station parameter, which hides this field inside that
     * method. A null value is accepted here and leads to the four-PGM list.
     */
    AlarmStation station;

    /**
     * Stores the given station without a null check; a null station is tolerated because
     * getPgmCodes tests for it. The constructor registers no addresses itself, since every
     * putAddress call in this class lives in the define hooks and the private builders they call.
     */
    public StationEntryLoader(AlarmStation stationDAO) {
        station = stationDAO;
    }

    /**
     * Registers the PARTITION_NAME address of each of PARTITION_1 to PARTITION_16; only
     * defineUserMaps calls it. The sixteen entries form a chain: each entry's first IndexPair
     * argument equals the previous entry's second argument. The third arguments 0 to 15 each occur
     * exactly once, in the order 0, 9, 2, 11, 4, 13, 6, 15, 8, 1, 10, 3, 12, 5, 14, 7. A change to
     * one entry should be checked against the entries on either side of it.
     */
    private void initTypeMaps() {

        // PARTITION_1 starts the chain with equal first and second arguments (7, 7) and third
        // argument 0; PARTITION_2 then starts from that same 7.
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_1, new IndexPair(7, 7, 0));
        // PARTITION_2 moves from 7 to 8. Its third argument, 9, opens the run that the even
        // partitions up to PARTITION_8 take: 9, 11, 13, 15.
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_2, new IndexPair(7, 8, 9));
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_3, new IndexPair(8, 8, 2));
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_4, new IndexPair(8, 9, 11));
        // The odd partitions up to PARTITION_9 step their third argument by two: 0, 2, 4 for
        // PARTITION_1, 3 and 5, then 6 for PARTITION_7 and 8 for PARTITION_9.
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_5, new IndexPair(9, 9, 4));
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_6, new IndexPair(9, 10, 13));
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_7, new IndexPair(10, 10, 6));
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_8, new IndexPair(10, 11, 15));
        // From PARTITION_9 the pattern of the first two arguments flips. Here the odd partition
        // spans two values (11, 12) and PARTITION_10 has equal values (12, 12), the reverse of
        // PARTITION_1 to PARTITION_8, where odd partitions had equal values.
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_9, new IndexPair(11, 12, 8));
        // PARTITION_10 takes third argument 1, and the even partitions after it continue 3, 5, 7.
        // The odd ones from PARTITION_11 take 10, 12, 14.
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_10, new IndexPair(12, 12, 1));
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_11, new IndexPair(12, 13, 10));
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_12, new IndexPair(13, 13, 3));
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_13, new IndexPair(13, 14, 12));
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_14, new IndexPair(14, 14, 5));
        // PARTITION_15 spans (14, 15), and PARTITION_16 below reuses 15 as both its first and
        // second argument, closing the chain.
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_15, new IndexPair(14, 15, 14));
        putAddress(InfoField.PARTITION_NAME, AlarmSource.PARTITION_16, new IndexPair(15, 15, 7));
    }

    /**
     * Registers a PGM_NAME address for all sixteen PGMs, whatever the station version; getPgmCodes
     * is what limits older stations to the first four. Every entry has equal first and second
     * arguments and a third argument of 0. Only defineUserMaps calls it.
     */
    private void addPgmEntries() {
        // PGM_1 to PGM_4 sit at the consecutive values 28 to 31, which is 27 plus the PGM number.
        // For example, PGM_3 maps to 27 + 3 = 30.
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_1, new IndexPair(28, 28, 0));
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_2, new IndexPair(29, 29, 0));
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_3, new IndexPair(30, 30, 0));
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_4, new IndexPair(31, 31, 0));
        // From PGM_5 the values jump to a second run at 459 plus the PGM number: PGM_5 is 464 and
        // PGM_16 is 475, with no gap inside the run.
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_5, new IndexPair(464, 464, 0));
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_6, new IndexPair(465, 465, 0));
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_7, new IndexPair(466, 466, 0));
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_8, new IndexPair(467, 467, 0));

        // PGM_9 is 459 + 9 = 468, directly after PGM_8 at 467.
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_9, new IndexPair(468, 468, 0));
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_10, new IndexPair(469, 469, 0));
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_11, new IndexPair(470, 470, 0));
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_12, new IndexPair(471, 471, 0));
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_13, new IndexPair(472, 472, 0));
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_14, new IndexPair(473, 473, 0));
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_15, new IndexPair(474, 474, 0));
        putAddress(InfoField.PGM_NAME, AlarmSource.PGM_16, new IndexPair(475, 475, 0));
    }

    /**
     * Registers CAN_INHIBIT for each of the 99 zones. Zone n uses 255 + n as both its first and
     * second argument, so ZONE_1 is 256 and ZONE_99 is 354, and the third argument is 12 in every
     * entry. The three other zone tables, in definePgmMaps, defineZoneMaps and defineFlagMaps, use
     * the same per-zone values and differ only in the third argument. A change to a zone's value
     * therefore has to be made in all four tables to keep them aligned.
     */
    @Override
    protected void defineProtocolMaps() {
        // Worked case: ZONE_1 gives 255 + 1 = 256, and the twelfth entry below, ZONE_12, gives 255
        // + 12 = 267.
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_1, new IndexPair(256, 256, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_2, new IndexPair(257, 257, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_3, new IndexPair(258, 258, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_4, new IndexPair(259, 259, 12));

        // ZONE_5 is 255 + 5 = 260. The blank lines that group this table by fours do not affect
        // the values, which run without gaps.
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_5, new IndexPair(260, 260, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_6, new IndexPair(261, 261, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_7, new IndexPair(262, 262, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_8, new IndexPair(263, 263, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_9, new IndexPair(264, 264, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_10, new IndexPair(265, 265, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_11, new IndexPair(266, 266, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_12, new IndexPair(267, 267, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_13, new IndexPair(268, 268, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_14, new IndexPair(269, 269, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_15, new IndexPair(270, 270, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_16, new IndexPair(271, 271, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_17, new IndexPair(272, 272, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_18, new IndexPair(273, 273, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_19, new IndexPair(274, 274, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_20, new IndexPair(275, 275, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_21, new IndexPair(276, 276, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_22, new IndexPair(277, 277, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_23, new IndexPair(278, 278, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_24, new IndexPair(279, 279, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_25, new IndexPair(280, 280, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_26, new IndexPair(281, 281, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_27, new IndexPair(282, 282, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_28, new IndexPair(283, 283, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_29, new IndexPair(284, 284, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_30, new IndexPair(285, 285, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_31, new IndexPair(286, 286, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_32, new IndexPair(287, 287, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_33, new IndexPair(288, 288, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_34, new IndexPair(289, 289, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_35, new IndexPair(290, 290, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_36, new IndexPair(291, 291, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_37, new IndexPair(292, 292, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_38, new IndexPair(293, 293, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_39, new IndexPair(294, 294, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_40, new IndexPair(295, 295, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_41, new IndexPair(296, 296, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_42, new IndexPair(297, 297, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_43, new IndexPair(298, 298, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_44, new IndexPair(299, 299, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_45, new IndexPair(300, 300, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_46, new IndexPair(301, 301, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_47, new IndexPair(302, 302, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_48, new IndexPair(303, 303, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_49, new IndexPair(304, 304, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_50, new IndexPair(305, 305, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_51, new IndexPair(306, 306, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_52, new IndexPair(307, 307, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_53, new IndexPair(308, 308, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_54, new IndexPair(309, 309, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_55, new IndexPair(310, 310, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_56, new IndexPair(311, 311, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_57, new IndexPair(312, 312, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_58, new IndexPair(313, 313, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_59, new IndexPair(314, 314, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_60, new IndexPair(315, 315, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_61, new IndexPair(316, 316, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_62, new IndexPair(317, 317, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_63, new IndexPair(318, 318, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_64, new IndexPair(319, 319, 12));

        // ZONE_65 is 320, so the run from 256 to 354 covers 99 consecutive values with no zone
        // skipped.
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_65, new IndexPair(320, 320, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_66, new IndexPair(321, 321, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_67, new IndexPair(322, 322, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_68, new IndexPair(323, 323, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_69, new IndexPair(324, 324, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_70, new IndexPair(325, 325, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_71, new IndexPair(326, 326, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_72, new IndexPair(327, 327, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_73, new IndexPair(328, 328, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_74, new IndexPair(329, 329, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_75, new IndexPair(330, 330, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_76, new IndexPair(331, 331, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_77, new IndexPair(332, 332, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_78, new IndexPair(333, 333, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_79, new IndexPair(334, 334, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_80, new IndexPair(335, 335, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_81, new IndexPair(336, 336, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_82, new IndexPair(337, 337, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_83, new IndexPair(338, 338, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_84, new IndexPair(339, 339, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_85, new IndexPair(340, 340, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_86, new IndexPair(341, 341, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_87, new IndexPair(342, 342, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_88, new IndexPair(343, 343, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_89, new IndexPair(344, 344, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_90, new IndexPair(345, 345, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_91, new IndexPair(346, 346, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_92, new IndexPair(347, 347, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_93, new IndexPair(348, 348, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_94, new IndexPair(349, 349, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_95, new IndexPair(350, 350, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_96, new IndexPair(351, 351, 12));

        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_97, new IndexPair(352, 352, 12));
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_98, new IndexPair(353, 353, 12));
        // ZONE_99 closes the table at 354, matching the last element of getZoneCodes. No source
        // beyond ZONE_99 gets a CAN_INHIBIT entry here.
        putAddress(InfoField.CAN_INHIBIT, AlarmSource.ZONE_99, new IndexPair(354, 354, 12));
    }

    /**
     * Fills the PGM_NAME and PARTITION_NAME tables by delegating to the two private builders. No
     * user addresses are registered, which fits getUserCodes returning an empty array.
     */
    @Override
    protected void defineUserMaps() {
        // The two builders write different InfoField keys, PGM_NAME here and PARTITION_NAME in the
        // next call, so no (InfoField, AlarmSource) pair is registered by both calls.
        addPgmEntries();
        initTypeMaps();
    }

    /**
     * Registers the PARTITION field of each of the 99 zones. It uses the same 255 + n values as
     * the other zone tables and a third argument of 10 in every entry.
     */
    @Override
    protected void definePgmMaps() {
        // ZONE_1 maps to (256, 256, 10). Compared with the CAN_INHIBIT entry for the same zone,
        // only the third argument differs: 10 against 12.
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_1, new IndexPair(256, 256, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_2, new IndexPair(257, 257, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_3, new IndexPair(258, 258, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_4, new IndexPair(259, 259, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_5, new IndexPair(260, 260, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_6, new IndexPair(261, 261, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_7, new IndexPair(262, 262, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_8, new IndexPair(263, 263, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_9, new IndexPair(264, 264, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_10, new IndexPair(265, 265, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_11, new IndexPair(266, 266, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_12, new IndexPair(267, 267, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_13, new IndexPair(268, 268, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_14, new IndexPair(269, 269, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_15, new IndexPair(270, 270, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_16, new IndexPair(271, 271, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_17, new IndexPair(272, 272, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_18, new IndexPair(273, 273, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_19, new IndexPair(274, 274, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_20, new IndexPair(275, 275, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_21, new IndexPair(276, 276, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_22, new IndexPair(277, 277, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_23, new IndexPair(278, 278, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_24, new IndexPair(279, 279, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_25, new IndexPair(280, 280, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_26, new IndexPair(281, 281, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_27, new IndexPair(282, 282, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_28, new IndexPair(283, 283, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_29, new IndexPair(284, 284, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_30, new IndexPair(285, 285, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_31, new IndexPair(286, 286, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_32, new IndexPair(287, 287, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_33, new IndexPair(288, 288, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_34, new IndexPair(289, 289, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_35, new IndexPair(290, 290, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_36, new IndexPair(291, 291, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_37, new IndexPair(292, 292, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_38, new IndexPair(293, 293, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_39, new IndexPair(294, 294, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_40, new IndexPair(295, 295, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_41, new IndexPair(296, 296, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_42, new IndexPair(297, 297, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_43, new IndexPair(298, 298, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_44, new IndexPair(299, 299, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_45, new IndexPair(300, 300, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_46, new IndexPair(301, 301, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_47, new IndexPair(302, 302, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_48, new IndexPair(303, 303, 10));

        // ZONE_49 in this table is 255 + 49 = 304, the same value it has in the CAN_INHIBIT table.
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_49, new IndexPair(304, 304, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_50, new IndexPair(305, 305, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_51, new IndexPair(306, 306, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_52, new IndexPair(307, 307, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_53, new IndexPair(308, 308, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_54, new IndexPair(309, 309, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_55, new IndexPair(310, 310, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_56, new IndexPair(311, 311, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_57, new IndexPair(312, 312, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_58, new IndexPair(313, 313, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_59, new IndexPair(314, 314, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_60, new IndexPair(315, 315, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_61, new IndexPair(316, 316, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_62, new IndexPair(317, 317, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_63, new IndexPair(318, 318, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_64, new IndexPair(319, 319, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_65, new IndexPair(320, 320, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_66, new IndexPair(321, 321, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_67, new IndexPair(322, 322, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_68, new IndexPair(323, 323, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_69, new IndexPair(324, 324, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_70, new IndexPair(325, 325, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_71, new IndexPair(326, 326, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_72, new IndexPair(327, 327, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_73, new IndexPair(328, 328, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_74, new IndexPair(329, 329, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_75, new IndexPair(330, 330, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_76, new IndexPair(331, 331, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_77, new IndexPair(332, 332, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_78, new IndexPair(333, 333, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_79, new IndexPair(334, 334, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_80, new IndexPair(335, 335, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_81, new IndexPair(336, 336, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_82, new IndexPair(337, 337, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_83, new IndexPair(338, 338, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_84, new IndexPair(339, 339, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_85, new IndexPair(340, 340, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_86, new IndexPair(341, 341, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_87, new IndexPair(342, 342, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_88, new IndexPair(343, 343, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_89, new IndexPair(344, 344, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_90, new IndexPair(345, 345, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_91, new IndexPair(346, 346, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_92, new IndexPair(347, 347, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_93, new IndexPair(348, 348, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_94, new IndexPair(349, 349, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_95, new IndexPair(350, 350, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_96, new IndexPair(351, 351, 10));

        putAddress(InfoField.PARTITION, AlarmSource.ZONE_97, new IndexPair(352, 352, 10));
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_98, new IndexPair(353, 353, 10));
        // ZONE_99 ends this table at 354, the same upper bound as the other three zone tables.
        putAddress(InfoField.PARTITION, AlarmSource.ZONE_99, new IndexPair(354, 354, 10));
    }

    /**
     * Registers ZONE_TYPE for the 99 zones, with the shared 255 + n values and a third argument of
     * 9 in every entry.
     */
    @Override
    protected void defineZoneMaps() {
        // ZONE_1 again lands on 256; ZONE_40 below is 255 + 40 = 295.
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_1, new IndexPair(256, 256, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_2, new IndexPair(257, 257, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_3, new IndexPair(258, 258, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_4, new IndexPair(259, 259, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_5, new IndexPair(260, 260, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_6, new IndexPair(261, 261, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_7, new IndexPair(262, 262, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_8, new IndexPair(263, 263, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_9, new IndexPair(264, 264, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_10, new IndexPair(265, 265, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_11, new IndexPair(266, 266, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_12, new IndexPair(267, 267, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_13, new IndexPair(268, 268, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_14, new IndexPair(269, 269, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_15, new IndexPair(270, 270, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_16, new IndexPair(271, 271, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_17, new IndexPair(272, 272, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_18, new IndexPair(273, 273, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_19, new IndexPair(274, 274, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_20, new IndexPair(275, 275, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_21, new IndexPair(276, 276, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_22, new IndexPair(277, 277, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_23, new IndexPair(278, 278, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_24, new IndexPair(279, 279, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_25, new IndexPair(280, 280, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_26, new IndexPair(281, 281, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_27, new IndexPair(282, 282, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_28, new IndexPair(283, 283, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_29, new IndexPair(284, 284, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_30, new IndexPair(285, 285, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_31, new IndexPair(286, 286, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_32, new IndexPair(287, 287, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_33, new IndexPair(288, 288, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_34, new IndexPair(289, 289, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_35, new IndexPair(290, 290, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_36, new IndexPair(291, 291, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_37, new IndexPair(292, 292, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_38, new IndexPair(293, 293, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_39, new IndexPair(294, 294, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_40, new IndexPair(295, 295, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_41, new IndexPair(296, 296, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_42, new IndexPair(297, 297, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_43, new IndexPair(298, 298, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_44, new IndexPair(299, 299, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_45, new IndexPair(300, 300, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_46, new IndexPair(301, 301, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_47, new IndexPair(302, 302, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_48, new IndexPair(303, 303, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_49, new IndexPair(304, 304, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_50, new IndexPair(305, 305, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_51, new IndexPair(306, 306, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_52, new IndexPair(307, 307, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_53, new IndexPair(308, 308, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_54, new IndexPair(309, 309, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_55, new IndexPair(310, 310, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_56, new IndexPair(311, 311, 9));

        // ZONE_57 is 312 here too; only the 9 in the third argument separates it from that zone's
        // entries in the other three tables.
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_57, new IndexPair(312, 312, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_58, new IndexPair(313, 313, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_59, new IndexPair(314, 314, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_60, new IndexPair(315, 315, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_61, new IndexPair(316, 316, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_62, new IndexPair(317, 317, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_63, new IndexPair(318, 318, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_64, new IndexPair(319, 319, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_65, new IndexPair(320, 320, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_66, new IndexPair(321, 321, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_67, new IndexPair(322, 322, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_68, new IndexPair(323, 323, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_69, new IndexPair(324, 324, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_70, new IndexPair(325, 325, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_71, new IndexPair(326, 326, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_72, new IndexPair(327, 327, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_73, new IndexPair(328, 328, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_74, new IndexPair(329, 329, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_75, new IndexPair(330, 330, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_76, new IndexPair(331, 331, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_77, new IndexPair(332, 332, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_78, new IndexPair(333, 333, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_79, new IndexPair(334, 334, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_80, new IndexPair(335, 335, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_81, new IndexPair(336, 336, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_82, new IndexPair(337, 337, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_83, new IndexPair(338, 338, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_84, new IndexPair(339, 339, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_85, new IndexPair(340, 340, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_86, new IndexPair(341, 341, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_87, new IndexPair(342, 342, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_88, new IndexPair(343, 343, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_89, new IndexPair(344, 344, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_90, new IndexPair(345, 345, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_91, new IndexPair(346, 346, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_92, new IndexPair(347, 347, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_93, new IndexPair(348, 348, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_94, new IndexPair(349, 349, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_95, new IndexPair(350, 350, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_96, new IndexPair(351, 351, 9));

        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_97, new IndexPair(352, 352, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_98, new IndexPair(353, 353, 9));
        putAddress(InfoField.ZONE_TYPE, AlarmSource.ZONE_99, new IndexPair(354, 354, 9));
    }

    /**
     * Registers ZONE_NAME for the 99 zones, again at 255 + n. Its third argument is 0 in every
     * entry, which makes it the only one of the four zone tables with a third argument of 0.
     */
    @Override
    protected void defineFlagMaps() {
        // Worked case: ZONE_1 uses (256, 256, 0), and ZONE_64 below uses 255 + 64 = 319.
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_1, new IndexPair(256, 256, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_2, new IndexPair(257, 257, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_3, new IndexPair(258, 258, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_4, new IndexPair(259, 259, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_5, new IndexPair(260, 260, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_6, new IndexPair(261, 261, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_7, new IndexPair(262, 262, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_8, new IndexPair(263, 263, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_9, new IndexPair(264, 264, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_10, new IndexPair(265, 265, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_11, new IndexPair(266, 266, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_12, new IndexPair(267, 267, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_13, new IndexPair(268, 268, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_14, new IndexPair(269, 269, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_15, new IndexPair(270, 270, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_16, new IndexPair(271, 271, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_17, new IndexPair(272, 272, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_18, new IndexPair(273, 273, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_19, new IndexPair(274, 274, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_20, new IndexPair(275, 275, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_21, new IndexPair(276, 276, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_22, new IndexPair(277, 277, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_23, new IndexPair(278, 278, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_24, new IndexPair(279, 279, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_25, new IndexPair(280, 280, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_26, new IndexPair(281, 281, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_27, new IndexPair(282, 282, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_28, new IndexPair(283, 283, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_29, new IndexPair(284, 284, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_30, new IndexPair(285, 285, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_31, new IndexPair(286, 286, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_32, new IndexPair(287, 287, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_33, new IndexPair(288, 288, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_34, new IndexPair(289, 289, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_35, new IndexPair(290, 290, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_36, new IndexPair(291, 291, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_37, new IndexPair(292, 292, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_38, new IndexPair(293, 293, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_39, new IndexPair(294, 294, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_40, new IndexPair(295, 295, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_41, new IndexPair(296, 296, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_42, new IndexPair(297, 297, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_43, new IndexPair(298, 298, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_44, new IndexPair(299, 299, 0));

        // ZONE_45 is 300, the value all four zone tables share for this zone.
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_45, new IndexPair(300, 300, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_46, new IndexPair(301, 301, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_47, new IndexPair(302, 302, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_48, new IndexPair(303, 303, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_49, new IndexPair(304, 304, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_50, new IndexPair(305, 305, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_51, new IndexPair(306, 306, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_52, new IndexPair(307, 307, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_53, new IndexPair(308, 308, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_54, new IndexPair(309, 309, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_55, new IndexPair(310, 310, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_56, new IndexPair(311, 311, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_57, new IndexPair(312, 312, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_58, new IndexPair(313, 313, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_59, new IndexPair(314, 314, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_60, new IndexPair(315, 315, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_61, new IndexPair(316, 316, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_62, new IndexPair(317, 317, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_63, new IndexPair(318, 318, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_64, new IndexPair(319, 319, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_65, new IndexPair(320, 320, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_66, new IndexPair(321, 321, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_67, new IndexPair(322, 322, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_68, new IndexPair(323, 323, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_69, new IndexPair(324, 324, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_70, new IndexPair(325, 325, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_71, new IndexPair(326, 326, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_72, new IndexPair(327, 327, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_73, new IndexPair(328, 328, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_74, new IndexPair(329, 329, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_75, new IndexPair(330, 330, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_76, new IndexPair(331, 331, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_77, new IndexPair(332, 332, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_78, new IndexPair(333, 333, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_79, new IndexPair(334, 334, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_80, new IndexPair(335, 335, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_81, new IndexPair(336, 336, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_82, new IndexPair(337, 337, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_83, new IndexPair(338, 338, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_84, new IndexPair(339, 339, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_85, new IndexPair(340, 340, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_86, new IndexPair(341, 341, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_87, new IndexPair(342, 342, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_88, new IndexPair(343, 343, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_89, new IndexPair(344, 344, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_90, new IndexPair(345, 345, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_91, new IndexPair(346, 346, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_92, new IndexPair(347, 347, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_93, new IndexPair(348, 348, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_94, new IndexPair(349, 349, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_95, new IndexPair(350, 350, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_96, new IndexPair(351, 351, 0));

        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_97, new IndexPair(352, 352, 0));
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_98, new IndexPair(353, 353, 0));
        // The last zone entry, 354 for ZONE_99, matching the end of the other zone tables.
        putAddress(InfoField.ZONE_NAME, AlarmSource.ZONE_99, new IndexPair(354, 354, 0));
    }


    /**
     * Returns seventeen sources: PARTITION_1 to PARTITION_16, followed by PARTITION_ELECTRIFIER. A
     * new array is built on each call, so a caller that modifies the result does not affect later
     * calls.
     */
    @Override
    protected AlarmSource[] getPartitionCodes() {
        // PARTITION_ELECTRIFIER comes last. It is the only partition source listed here that
        // initTypeMaps gives no PARTITION_NAME entry.
        return new AlarmSource[]{PARTITION_1, PARTITION_2, PARTITION_3, PARTITION_4, PARTITION_5, PARTITION_6, PARTITION_7, PARTITION_8, PARTITION_9, PARTITION_10, PARTITION_11, PARTITION_12, PARTITION_13, PARTITION_14, PARTITION_15, PARTITION_16, PARTITION_ELECTRIFIER};
    }

    /**
     * The PGM count depends on the station version: 16 when isVersionAtLeastFiveFour accepts it,
     * otherwise 4.
     */
    @Override
    protected AlarmSource[] getPgmCodes() {
        // The null check comes first so that a loader built with a null station gets four PGMs
        // instead of calling getVersion on null. Otherwise VersionHelper.isVersionAtLeastFiveFour
        // decides from whatever getVersion returns at the time of this call.
        if (station != null && VersionHelper.isVersionAtLeastFiveFour(station.getVersion())) {
            // Each of these sixteen PGMs has a PGM_NAME entry from addPgmEntries: 28 to 31 for the
            // first four and 464 to 475 for the rest.
            return new AlarmSource[]{PGM_1, PGM_2, PGM_3, PGM_4, PGM_5, PGM_6, PGM_7, PGM_8, PGM_9, PGM_10, PGM_11, PGM_12, PGM_13, PGM_14, PGM_15, PGM_16};
        } else {
            // Only PGM_1 to PGM_4 are listed, although PGM_5 to PGM_16 still have PGM_NAME
            // addresses registered. The version is checked again on every call, so a later change
            // to the station's version shows up the next time this runs.
            return new AlarmSource[]{PGM_1, PGM_2, PGM_3, PGM_4};
        }
    }

    /**
     * This layout lists no user sources. Every putAddress call in this class is for a zone,
     * partition or PGM source.
     */
    @Override
    protected AlarmSource[] getUserCodes() {
        // A new empty array is returned on each call, so callers iterating over it do nothing and
        // never receive null.
        return new AlarmSource[0];
    }

    /**
     * Lists ZONE_1 to ZONE_99 in order, the same 99 sources that each of the four zone tables
     * covers. A zone added here but not to all four tables would lack some of its addresses.
     */
    @Override
    protected AlarmSource[] getZoneCodes() {
        // Ninety-nine elements, from ZONE_1 to ZONE_99, rebuilt on every call like the other
        // source lists.
        return new AlarmSource[]{ZONE_1, ZONE_2, ZONE_3, ZONE_4, ZONE_5, ZONE_6, ZONE_7, ZONE_8, ZONE_9, ZONE_10, ZONE_11, ZONE_12, ZONE_13, ZONE_14, ZONE_15, ZONE_16, ZONE_17, ZONE_18, ZONE_19, ZONE_20, ZONE_21, ZONE_22, ZONE_23, ZONE_24, ZONE_25, ZONE_26, ZONE_27, ZONE_28, ZONE_29, ZONE_30, ZONE_31, ZONE_32, ZONE_33, ZONE_34, ZONE_35, ZONE_36, ZONE_37, ZONE_38, ZONE_39, ZONE_40, ZONE_41, ZONE_42, ZONE_43, ZONE_44, ZONE_45, ZONE_46, ZONE_47, ZONE_48, ZONE_49, ZONE_50, ZONE_51, ZONE_52, ZONE_53, ZONE_54, ZONE_55, ZONE_56, ZONE_57, ZONE_58, ZONE_59, ZONE_60, ZONE_61, ZONE_62, ZONE_63, ZONE_64, ZONE_65, ZONE_66, ZONE_67, ZONE_68, ZONE_69, ZONE_70, ZONE_71, ZONE_72, ZONE_73, ZONE_74, ZONE_75, ZONE_76, ZONE_77, ZONE_78, ZONE_79, ZONE_80, ZONE_81, ZONE_82, ZONE_83, ZONE_84, ZONE_85, ZONE_86, ZONE_87, ZONE_88, ZONE_89, ZONE_90, ZONE_91, ZONE_92, ZONE_93, ZONE_94, ZONE_95, ZONE_96, ZONE_97, ZONE_98, ZONE_99};
    }

    /**
     * Works on the station argument rather than the field. Only partition names are read back from
     * the map, so zone and PGM data in it are not applied here. A null station argument fails at
     * getPartitions, and any SQLException from the DAO passes to the caller.
     */
    @Override
    protected void programStation(AlarmStation station, LinkedHashMap<Integer, byte[]> map) throws SQLException {
        // The collection returned by updatePartitionNames is discarded; the new names are already
        // set on the Partition objects themselves and written to the database.
        this.updatePartitionNames(station.getPartitions(), map);
    }

    //Métodos associados às partições
    private Collection<Partition> updatePartitionNames(Collection<Partition> partitions,
                                                       LinkedHashMap<Integer, byte[]> modifiedMap) throws SQLException {
        // Handles each partition in turn, setting its name and then writing it. A null collection
        // throws NullPointerException at the loop, and an empty one does nothing. An SQLException
        // on one partition stops the loop: earlier partitions stay renamed and saved, and later
        // ones are left untouched.
        for (Partition partition : partitions) {
            // getStoredName gets PARTITION_NAME, the partition's code, its current name, the
            // modified map and the constant 9, and its result replaces the name. The lookup
            // therefore relies on the PARTITION_NAME entries that initTypeMaps registers for
            // PARTITION_1 to PARTITION_16.
            partition.setName(getStoredName(InfoField.PARTITION_NAME, partition.getCode(),
                    partition.getName(), modifiedMap, 9));
            // Writes each partition right after its name is set, through the DatabaseHelper
            // singleton's partition DAO. That means one createOrUpdate call per partition, with no
            // batching across the loop.
            DatabaseHelper.getInstance().getPartitionDao().createOrUpdate(partition);
        }
        // Returns the same collection it was given, with the names replaced in place.
        return partitions;
    }

}
