/*
 * Keeps the best score across runs in record 1 of the record store "djdj", as the decimal digits
 * of the number. One shared instance opens the store and reads the best when it is first asked
 * for. close drops that instance, so the next getInstance reopens the store and rereads the best.
 */
import javax.microedition.rms.RecordStore;

public class ScoreStore {

    static ScoreStore getInstance() {
        if(instance == null)
            instance = new ScoreStore();
        return instance;
    }

    ScoreStore() {
        try
        {
            store = RecordStore.openRecordStore("djdj", true);
            if(store.getNumRecords() > 0)
                best = Integer.parseInt(new String(store.getRecord(1)));
        }
        catch(Exception e)
        {
            System.out.println("Record store error! = " + e);
        }
    }

    /**
     * Keeps the higher of the score and the best one in the record.
     */
    void save(int score) {
        // An equal score also returns here, so nothing is written.
        if(score <= best)
            return;
        best = score;
        byte data[] = Integer.toString(score).getBytes();
        try
        {
            // In a new store the first added record gets ID 1, the ID the constructor reads and
            // setRecord rewrites.
            if(store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
        }
        catch(Exception e)
        {
            System.out.println("Record store error! = " + e);
        }
    }

    void close() {
        try
        {
            store.closeRecordStore();
        }
        catch(Exception e) { }
        instance = null;
    }

    static ScoreStore instance;
    RecordStore store;
    int best;
}
