// Stand-in for the outside speech recognition service (none here): it hands over the words that
// a run or test gives it, best candidate first, as the recognised result of one listening.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpeechRecognizer {
    private static List<String> words = new ArrayList<String>();

    public static synchronized void give(String... candidates) {
        words = new ArrayList<String>(Arrays.asList(candidates));
    }

    /** The candidates given last (empty when nothing was heard); each is handed over once. */
    public static synchronized List<String> listen() {
        List<String> heard = words;
        words = new ArrayList<String>();
        return heard;
    }
}
