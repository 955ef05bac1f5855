/*
 * Keeps the game state as statics: init loads hero templates, map rows and counters, and reset,
 * which needs heroes set and init run, gives starting stats and the start position. save writes
 * one record per slot, and load reads the same fields back in the same order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Static game state: the heroes, the map and its Chasers, story counters and the save records.
 */
public final class GameData {
	public static Animation[] heroes = null;
	public static int gameState = 0; // 1 while a battle is on
	public static Chaser[] enemies = null;
	public static Vector items = null;
	public static String[] mapData = null; // rows of the map: '.' ground, 'S' start, '0'..'3' a Chaser of that kind
	public static Vector npcs = null;
	public static int[] counters = null;
	public static HeroTemplate[] heroTemplates = null;
	public static int heroX = 0; // hero 0 on the map, in map pixels
	public static int heroY = 0;

	/**
	 * Loads the fixed data: hero templates, the map and the counters array.
	 */
	public static void init() {
		// All three templates share this one array of zeros, one entry per skillPower row, so
		// levelOf gives 0 for every skill and a change made through one template shows in all
		// three.
		int[] levels = new int[Animation.skillPower.length];
		heroTemplates = new HeroTemplate[] { new HeroTemplate(40, 320, levels), new HeroTemplate(35, 280, levels),
				new HeroTemplate(30, 260, levels) };
		Vector rows = new Vector();
		try {
			InputStream in = GameData.class.getResourceAsStream("/map/map.txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// If the resource is missing, in is null and the read throws; the catch below then
			// leaves mapData empty.
			for (int b = in.read(); b != -1; b = in.read()) {
				out.write(b);
			}
			in.close();
			String text = new String(out.toByteArray(), "UTF-8");
			// The text is split on newlines and trim drops a trailing carriage return and spaces,
			// so blank lines vanish: "..S\n\n.0." gives two rows.
			for (int start = 0, end; start < text.length(); start = end + 1) {
				end = text.indexOf('\n', start);
				// The last row may have no newline after it.
				end = end < 0 ? text.length() : end;
				String row = text.substring(start, end).trim();
				if (row.length() > 0) {
					rows.addElement(row);
				}
			}
		} catch (Exception e) {
			System.out.println("加载地图错误");
		}
		mapData = new String[rows.size()];
		rows.copyInto(mapData);
		counters = new int[16];
	}

	/**
	 * Hero starting stats and the start position.
	 */
	public static void reset() {
		for (int i = 0; i < heroes.length; i++) {
			heroes[i].stats[0] = heroes[i].stats[1] = heroTemplates[heroes[i].type].maxHp;
			heroes[i].stats[2] = heroTemplates[heroes[i].type].basePower;
			heroes[i].stats[6] = 0;
			heroes[i].alive = true;
			heroes[i].dead = false;
		}
		for (int row = 0; row < mapData.length; row++) {
			// Every row is scanned, so if several hold S the last one wins.
			int col = mapData[row].indexOf('S');
			if (col >= 0) {
				// Tiles are 24 pixels and the hero stands at a tile's center: column 3, row 2
				// gives (84, 60).
				heroX = col * 24 + 12;
				heroY = row * 24 + 12;
			}
		}
	}

	/**
	 * Writes the slot's record and shows its summary in GameConfig.saves at once.
	 */
	public static void save(int slot) {
		// The position is shown in tiles by integer division: heroX 84 gives 3.
		String[] summary = { "第" + (slot + 1) + "号记录", "金钱:" + Inventory.gold, "位置:" + heroX / 24 + "," + heroY / 24 };
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Layout: three summary strings, gold, item count, id and count pairs, every stat of
			// each hero, every counter, then heroX and heroY; load must read them in this order.
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < 3; i++) {
				out.writeUTF(summary[i]);
			}
			out.writeInt(Inventory.gold);
			out.writeInt(Inventory.items.size());
			for (Enumeration e = Inventory.items.keys(); e.hasMoreElements();) {
				Integer id = (Integer) e.nextElement();
				out.writeInt(id.intValue());
				out.writeInt(((Integer) Inventory.items.get(id)).intValue());
			}
			for (int i = 0; i < heroes.length; i++) {
				for (int j = 0; j < heroes[i].stats.length; j++) {
					out.writeInt(heroes[i].stats[j]);
				}
			}
			for (int i = 0; i < counters.length; i++) {
				out.writeInt(counters[i]);
			}
			out.writeInt(heroX);
			out.writeInt(heroY);
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("save" + slot, true);
			// In a new store the first added record gets id 1, which later saves overwrite and
			// load reads.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
			// The summary changes only once the record has been written.
			GameConfig.saves[slot] = summary;
		} catch (Exception e) {
			System.out.println("保存记录错误");
		}
	}

	/**
	 * Restores what save wrote: gold, items, hero stats, counters and the position.
	 */
	public static void load(int slot) {
		try {
			RecordStore rs = RecordStore.openRecordStore("save" + slot, false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			// The bytes are already in the stream, so the store can be closed before parsing.
			rs.closeRecordStore();
			for (int i = 0; i < 3; i++) {
				// The summary lines are skipped; only GameConfig.init shows them.
				in.readUTF();
			}
			// Items are cleared first because addItem adds to an existing count.
			Inventory.reset();
			Inventory.gold = in.readInt();
			for (int n = in.readInt(); n > 0; n--) {
				Inventory.addItem(in.readInt(), in.readInt());
			}
			for (int i = 0; i < heroes.length; i++) {
				for (int j = 0; j < heroes[i].stats.length; j++) {
					heroes[i].stats[j] = in.readInt();
				}
				// Alive and dead are recomputed from the loaded HP.
				heroes[i].alive = !heroes[i].isDead();
				heroes[i].dead = !heroes[i].alive;
			}
			for (int i = 0; i < counters.length; i++) {
				counters[i] = in.readInt();
			}
			heroX = in.readInt();
			heroY = in.readInt();
		} catch (Exception e) {
			// A failure part way leaves whatever was read so far in place.
			System.out.println("读取记录错误");
		}
	}
}
