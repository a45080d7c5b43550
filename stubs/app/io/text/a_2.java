package io.text;

/** Stand-in: the hidden string table's second name; hands on to StringTable. */
public class a_2 {

    public static String a(long id) {
        return StringTable.decode(id);
    }
}
