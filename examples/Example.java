/*
 * Drives three library pieces in turn and prints each result: an argument parser with two
 * defaults, a bit array built from hex text, extended by one byte and rotated, and a circular
 * queue that has to grow.
 */
import org.zennovel.config.ArgumentParser;
import org.zennovel.config.Configuration;
import org.zennovel.structure.BitArray;
import org.zennovel.structure.CircularQueue;
import org.zennovel.structure.Pair;

/**
 * Uses the library as a caller would; the arguments given to it are parsed against two defaults.
 */
public class Example {

    public static void main(String[] args) {
        ArgumentParser parser = new ArgumentParser();
        parser.addArgument("host", "localhost");
        parser.addArgument("port", "80");
        // The pair holds the configuration, defaults merged with the given options, first and the
        // arguments not taken as option values second.
        Pair<Configuration<String>, String[]> parsed = parser.parse(args);
        System.out.println("configuration: " + parsed.getFirst());
        System.out.println("remaining arguments: " + String.join(" ", parsed.getSecond()));

        BitArray bits = new BitArray();
        bits.loadHexString("0x0FA5");
        bits.appendByte((byte) 0x3C);
        bits.rotate(4);
        System.out.println("bits: " + bits.getBinaryString() + " = " + bits.getHexString());

        CircularQueue<String> queue = new CircularQueue<>(3);
        for (String element : new String[] {"a", "b", "c", "d"}) {
            queue.enqueue(element);
        }
        // Four enqueues outgrow capacity 3, so the queue enlarges itself, and dequeue then drops
        // "a", the first element in.
        queue.dequeue();
        System.out.println("queue: " + queue.toList());
    }
}
