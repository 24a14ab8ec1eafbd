package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The player's state (GameScreen.playerState). MenuScreen.onEnter allocates the arrays; save(boolean)
 * sets the starting values of a new game; save(byte)/load(byte) keep the state, with the story
 * tasks' pending flags, in the record stores "save0".."save2", one record each.
 */
public final class GameState {
    // Inn level, index into GameScreen.rooms.
    public int stage;
    public int gold;
    // Most units held per ingredient.
    public int bagCapacity;
    public int fortune;
    // Tavern 0..3: images and the dish category sold.
    public int hotelIndex;
    // Days played.
    public int gameTime;
    // Cooking chefs today.
    public int chefNumber;
    // Served dishes, compared with rooms[stage].cost.
    public int progress;
    public int stress;
    public int maxStress;
    public int cost;
    public int profit;
    // Minutes a customer waits.
    public int patience;
    public int dayLength;
    public Slot[] stock;
    // Per recipe type, the OwnedDish of each recipe of that type in recipe order.
    public Vector[] dishes;
    public boolean[] chefUnlocked;
    public boolean[] chefWork;
    public boolean showSaveResult;
    public boolean saveSuccess;
    // Set only by MenuScreen.onEnter; read nowhere.
    public int[] slots;
    public int selected;
    public int day;
    public int hits;
    public int misses;
    public int streak;
    public int score;
    public int combo;

    /**
     * Start of a game, right after MenuScreen.onEnter reset the player. A paid start also opens
     * the shop-only maze level (shop item 13, copied into customers[4] by the caller).
     */
    public final void save(boolean paidStart) {
        this.gold = 2000;
        this.bagCapacity = 20;
        this.fortune = 50;
        this.hotelIndex = 0;
        this.progress = 0;
        this.maxStress = 100;
        this.stress = this.maxStress;
        this.cost = 0;
        this.profit = 0;
        this.chefNumber = GameScreen.rooms[0].chefSlots;
        for (int i = 0; i < this.chefNumber && i + 2 < this.chefUnlocked.length; i++) {
            this.chefUnlocked[i + 2] = true;
        }
        if (paidStart) {
            GameScreen.shopItems[13].bought = true;
        }
    }

    public final boolean save(byte slot) {
        byte[] data;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // stage and gameTime first: readSlots reads only these.
            out.writeInt(this.stage);
            out.writeInt(this.gameTime);
            out.writeInt(this.gold);
            out.writeInt(this.bagCapacity);
            out.writeInt(this.fortune);
            out.writeInt(this.hotelIndex);
            out.writeInt(this.chefNumber);
            out.writeInt(this.progress);
            out.writeInt(this.maxStress);
            out.writeInt(this.patience);
            out.writeShort(this.stock.length);
            for (int i = 0; i < this.stock.length; i++) {
                out.writeInt(this.stock[i].count);
            }
            out.writeShort(this.dishes.length);
            for (int i = 0; i < this.dishes.length; i++) {
                out.writeShort(this.dishes[i].size());
                for (int j = 0; j < this.dishes[i].size(); j++) {
                    OwnedDish dish = (OwnedDish) this.dishes[i].elementAt(j);
                    out.writeShort(dish.recipeIndex);
                    out.writeBoolean(dish.owned);
                    out.writeBoolean(dish.studied);
                    out.writeByte(dish.level);
                }
            }
            out.writeShort(this.chefUnlocked.length);
            for (int i = 0; i < this.chefUnlocked.length; i++) {
                out.writeBoolean(this.chefUnlocked[i]);
            }
            out.writeShort(GameScreen.shopItems.length);
            for (int i = 0; i < GameScreen.shopItems.length; i++) {
                out.writeBoolean(GameScreen.shopItems[i].bought);
            }
            // Which story tasks (group 0) have still to run: GameScreen re-arms them all on a start.
            out.writeShort(GameScreen.taskCounts[0]);
            for (int i = 0; i < GameScreen.taskCounts[0]; i++) {
                out.writeBoolean(GameScreen.tasks[i].pending);
            }
            out.close();
            data = bytes.toByteArray();
        } catch (Exception e) {
            return false;
        }
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("save" + slot, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(store);
        }
    }

    /** Reads slot back into the existing arrays and objects; false for an empty or missing slot. */
    public final boolean load(byte slot) {
        byte[] data = readRecord(slot);
        if (data == null) {
            return false;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            this.stage = in.readInt();
            this.gameTime = in.readInt();
            this.gold = in.readInt();
            this.bagCapacity = in.readInt();
            this.fortune = in.readInt();
            this.hotelIndex = in.readInt();
            this.chefNumber = in.readInt();
            this.progress = in.readInt();
            this.maxStress = in.readInt();
            this.patience = in.readInt();
            for (int i = 0, n = in.readShort(); i < n; i++) {
                this.stock[i].count = in.readInt();
            }
            for (int i = 0, n = in.readShort(); i < n; i++) {
                for (int j = 0, size = in.readShort(); j < size; j++) {
                    ((OwnedDish) this.dishes[i].elementAt(j)).init(in.readShort(), in.readBoolean() ? 1 : 0,
                            in.readBoolean() ? 1 : 0, in.readByte());
                }
            }
            for (int i = 0, n = in.readShort(); i < n; i++) {
                this.chefUnlocked[i] = in.readBoolean();
            }
            for (int i = 0, n = in.readShort(); i < n; i++) {
                GameScreen.shopItems[i].bought = in.readBoolean();
            }
            for (int i = 0, n = in.readShort(); i < n; i++) {
                GameScreen.tasks[i].pending = in.readBoolean();
            }
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Fills GameScreen.innLevels (stage) and innDates (gameTime) for the three slots, -1 for an
     * empty slot.
     */
    public final void readSlots() {
        for (int i = 0; i < 3; i++) {
            GameScreen.innLevels[i] = -1;
            GameScreen.innDates[i] = -1;
            byte[] data = readRecord((byte) i);
            if (data == null) {
                continue;
            }
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                int level = in.readInt();
                int days = in.readInt();
                in.close();
                GameScreen.innLevels[i] = (byte) level;
                // innDates is a byte[]: later days show as day 127.
                GameScreen.innDates[i] = (byte) (days > 127 ? 127 : days);
            } catch (Exception e) {
            }
        }
    }

    // The slot's record, or null when the store or record is missing or empty.
    private static byte[] readRecord(byte slot) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("save" + slot, false);
            if (store.getNumRecords() == 0) {
                return null;
            }
            byte[] data = store.getRecord(1);
            if (data == null || data.length == 0) {
                return null;
            }
            return data;
        } catch (Exception e) {
            return null;
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
