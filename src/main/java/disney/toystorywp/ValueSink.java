/*
 * Setter-only interface that receives frame, name, list, index, visibility, looping and flip
 * values.
 */
package disney.toystorywp;

import java.util.List;

public interface ValueSink {
    void setFrame(int frame);
    void setAnimName(String value);
    void setItems(List items);
    void setVisible(boolean value);
    void setIndex(int index);
    void setEntries(List entries);
    void setLooping(boolean value);
    void setFlipped(boolean value);
}
