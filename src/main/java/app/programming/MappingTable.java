/*
 * Maps each attribute label to a CellMapping that locates its bytes in the row/column data table,
 * and answers lookups through the RecordStore interface. The constructor fills one
 * insertion-ordered map. getRecord and contains look entries up by label, while getKeys returns
 * the fixed subset whose bytes MessageProcessor checksums and the state machine tracks as lines.
 * Labels pair the start address in hex with the byte count, the same form MessageProcessor builds
 * from an incoming message's address and size, so a message is only stored when a matching key
 * exists here.
 */
package app.programming;

import app.protocol.api.RecordStore;
import app.protocol.exception.NotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MappingTable implements RecordStore, Serializable {

	/**
	 * LinkedHashMap keeps insertion order. Several keys share cells: 0080_64, 0080_40 and 0080_8
	 * all start at row 20, column 0, so a write through one label shows up in reads through the
	 * others.
	 */
	private HashMap<String, CellMapping> map = new LinkedHashMap<String, CellMapping>();	
	/**
	 * These three keys cover addresses 192 to 255, 256 to 319 and 320 to 371, 64 + 64 + 52 = 180
	 * bytes, the same range as the single 00C0_180 entry.
	 */
	public static final String[] zoneRecordKeys = {"00C0_64", "0100_64", "0140_52"};
	
	
	public MappingTable() {
		
		// Entries are laid out at 16 bytes per row. The 7D00 block takes rows 0 to 11, and address
		// 0 starts at row 12, so for the low addresses row = address / 16 + 12 and column =
		// address % 16. For 00BA_1, 186 / 16 = 11 remainder 10 gives row 23, column 10.
		map.put(
			"7D00_64",
			new CellMapping(
					"7D00_64",
					32000,
					64,
					0,
					0));
		map.put(
			"7D40_64",
			new CellMapping(
					"7D40_64",
					32064,
					64,
					4,
					0));
		map.put(
			"7D80_64",
			new CellMapping(
					"7D80_64",
					32128,
					64,
					8,
					0));
		map.put(
			"0000_64",
			new CellMapping(
					"0000_64",
					0,
					64,
					12,
					0));
		map.put(
			"0040_64",
			new CellMapping(
					"0040_64",
					64,
					64,
					16,
					0));
		map.put(
			"0080_64",
			new CellMapping(
					"0080_64",
					128,
					64,
					20,
					0));
		map.put(
			"00C0_64",
			new CellMapping(
					"00C0_64",
					192,
					64,
					24,
					0));
		map.put(
			"0100_64",
			new CellMapping(
					"0100_64",
					256,
					64,
					28,
					0));
		map.put(
			"0140_64",
			new CellMapping(
					"0140_64",
					320,
					64,
					32,
					0));
		map.put(
			"0140_52",
			new CellMapping(
					"0140_52",
					320,
					52,
					32,
					0));
		map.put(
			"0180_64",
			new CellMapping(
					"0180_64",
					384,
					64,
					36,
					0));
		map.put(
			"01C0_64",
			new CellMapping(
					"01C0_64",
					448,
					64,
					40,
					0));
		map.put(
			"0200_64",
			new CellMapping(
					"0200_64",
					512,
					64,
					44,
					0));
		map.put(
			"0240_64",
			new CellMapping(
					"0240_64",
					576,
					64,
					48,
					0));
		// Its four rows, 52 to 55, are the last of a 56-row table, matching getCapacity.
		map.put(
			"0280_64",
			new CellMapping(
					"0280_64",
					640,
					64,
					52,
					0));
		map.put(
			"00BA_1",
			new CellMapping(
					"00BA_1",
					186,
					1,
					23,
					10));
		map.put(
			"0080_8",
			new CellMapping(
					"0080_8",
					128,
					8,
					20,
					0));
		map.put(
			"0088_8",
			new CellMapping(
					"0088_8",
					136,
					8,
					20,
					8));
		map.put(
			"0090_8",
			new CellMapping(
					"0090_8",
					144,
					8,
					21,
					0));
		map.put(
			"0098_8",
			new CellMapping(
					"0098_8",
					152,
					8,
					21,
					8));
		map.put(
			"00A0_8",
			new CellMapping(
					"00A0_8",
					160,
					8,
					22,
					0));
		map.put(
			"0080_40",
			new CellMapping(
					"0080_40",
					128,
					40,
					20,
					0));
		// Same key and values as the earlier 0080_8 put, so the map keeps one entry and that key's
		// first insertion position.
		map.put(
			"0080_8",
			new CellMapping(
					"0080_8",
					128,
					8,
					20,
					0));
		map.put(
			"0088_32",
			new CellMapping(
					"0088_32",
					136,
					32,
					20,
					8));
		// The 180 bytes from row 24 fill rows 24 to 34 and columns 0 to 3 of row 35, so reads of
		// this entry cross row boundaries.
		map.put(
			"00C0_180",
			new CellMapping(
					"00C0_180",
					192,
					180,
					24,
					0));
		// From here, 8-byte and 1-byte entries alternate on a 10-byte stride (192, 200, 202, 210,
		// ...), leaving one unmapped byte after each 1-byte entry, up to 0172_1 at 370.
		map.put(
			"00C0_8",
			new CellMapping(
					"00C0_8",
					192,
					8,
					24,
					0));
		map.put(
			"00C8_1",
			new CellMapping(
					"00C8_1",
					200,
					1,
					24,
					8));
		
		map.put(
			"00CA_8",
			new CellMapping(
					"00CA_8",
					202,
					8,
					24,
					10));
		map.put(
			"00D2_1",
			new CellMapping(
					"00D2_1",
					210,
					1,
					25,
					2));
		map.put(
			"00D4_8",
			new CellMapping(
					"00D4_8",
					212,
					8,
					25,
					4));
		map.put(
			"00DC_1",
			new CellMapping(
					"00DC_1",
					220,
					1,
					25,
					12));
		map.put(
			"00DE_8",
			new CellMapping(
					"00DE_8",
					222,
					8,
					25,
					14));
		map.put(
			"00E6_1",
			new CellMapping(
					"00E6_1",
					230,
					1,
					26,
					6));
		map.put(
			"00E8_8",
			new CellMapping(
					"00E8_8",
					232,
					8,
					26,
					8));
		map.put(
			"00F0_1",
			new CellMapping(
					"00F0_1",
					240,
					1,
					27,
					0));
		map.put(
			"00F2_8",
			new CellMapping(
					"00F2_8",
					242,
					8,
					27,
					2));
		map.put(
			"00FA_1",
			new CellMapping(
					"00FA_1",
					250,
					1,
					27,
					10));
		map.put(
			"00FC_8",
			new CellMapping(
					"00FC_8",
					252,
					8,
					27,
					12));
		map.put(
			"0104_1",
			new CellMapping(
					"0104_1",
					260,
					1,
					28,
					4));
		map.put(
			"0106_8",
			new CellMapping(
					"0106_8",
					262,
					8,
					28,
					6));
		map.put(
			"010E_1",
			new CellMapping(
					"010E_1",
					270,
					1,
					28,
					14));
		map.put(
			"0110_8",
			new CellMapping(
					"0110_8",
					272,
					8,
					29,
					0));
		map.put(
			"0118_1",
			new CellMapping(
					"0118_1",
					280,
					1,
					29,
					8));
		map.put(
			"011A_8",
			new CellMapping(
					"011A_8",
					282,
					8,
					29,
					10));
		map.put(
			"0122_1",
			new CellMapping(
					"0122_1",
					290,
					1,
					30,
					2));
		map.put(
			"0124_8",
			new CellMapping(
					"0124_8",
					292,
					8,
					30,
					4));
		map.put(
			"012C_1",
			new CellMapping(
					"012C_1",
					300,
					1,
					30,
					12));
		map.put(
			"012E_8",
			new CellMapping(
					"012E_8",
					302,
					8,
					30,
					14));
		map.put(
			"0136_1",
			new CellMapping(
					"0136_1",
					310,
					1,
					31,
					6));
		map.put(
			"0138_8",
			new CellMapping(
					"0138_8",
					312,
					8,
					31,
					8));
		map.put(
			"0140_1",
			new CellMapping(
					"0140_1",
					320,
					1,
					32,
					0));
		map.put(
			"0142_8",
			new CellMapping(
					"0142_8",
					322,
					8,
					32,
					2));
		map.put(
			"014A_1",
			new CellMapping(
					"014A_1",
					330,
					1,
					32,
					10));
		map.put(
			"014C_8",
			new CellMapping(
					"014C_8",
					332,
					8,
					32,
					12));
		map.put(
			"0154_1",
			new CellMapping(
					"0154_1",
					340,
					1,
					33,
					4));
		map.put(
			"0156_8",
			new CellMapping(
					"0156_8",
					342,
					8,
					33,
					6));
		map.put(
			"015E_1",
			new CellMapping(
					"015E_1",
					350,
					1,
					33,
					14));
		map.put(
			"0160_8",
			new CellMapping(
					"0160_8",
					352,
					8,
					34,
					0));
		map.put(
			"0168_1",
			new CellMapping(
					"0168_1",
					360,
					1,
					34,
					8));
		map.put(
			"016A_8",
			new CellMapping(
					"016A_8",
					362,
					8,
					34,
					10));
		map.put(
			"0172_1",
			new CellMapping(
					"0172_1",
					370,
					1,
					35,
					2));
		map.put(
			"0190_1",
			new CellMapping(
					"0190_1",
					400,
					1,
					37,
					0));
	}

	@Override
	public CellMapping getRecord(String key) throws NotFoundException {
		
		// A null or unknown label ends in NotFoundException rather than a null return.
		if (map.containsKey(key)) {		
			return map.get(key);
		}
		throw new NotFoundException("Key not found");
	}

	@Override
	public boolean contains(String key) {

		return this.map.containsKey(key);
	}

	@Override
	public List<String> getKeys() {	
		
		// Builds a new list on each call, holding only these five keys and not the whole map.
		// MessageProcessor reads their bytes in this order for its CRC, 4 × 64 + 1 = 257 bytes, so
		// reordering the keys changes the checksum. The state machine also makes one line per key.
		return new ArrayList<String>(){
			
			{				
				add("0080_64");				
				add("00C0_64");
				add("0100_64");				
				add("0140_64");				
				add("0190_1");
			 }
		};
	}


	@Override
	public int getCount() {		
		// Fixed value, not derived from the map; it equals the 16 bytes per row that the entries
		// are laid out on.
		return 16;
	}


	@Override
	public int getCapacity() {
		// Fixed value equal to the 56 rows the entries reach, row 55 holding the last bytes of
		// 0280_64.
		return 56;
	}
	
}
