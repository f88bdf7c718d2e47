/*
 * Holds one KOT header: its number as a string, a java.sql.Timestamp, and the list of its item
 * lines. Equality compares the kotno strings, while the hash parses kotno as an integer. It can
 * therefore serve as a map key or set element only when kotno is numeric.
 */
package in.prirono.hotelblutooth.adapter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Objects;

public class KotAdapter {
    private String kotno;
    private java.sql.Timestamp kotdate;
    private ArrayList<ItemAdapter> Items;

    public ArrayList<ItemAdapter> getItems() {
        return Items;
    }

    public void setItems(ArrayList<ItemAdapter> items) {
        Items = items;
    }

    public Timestamp getKotdate() {
        return kotdate;
    }

    public void setKotdate(Timestamp kotdate) {
        this.kotdate = kotdate;
    }

    public String getKotno() {
        return kotno;
    }

    public void setKotno(String kotno) {
        this.kotno = kotno;
    }

    @Override
    public int hashCode() {
        // Integer.valueOf throws NumberFormatException for a null or non-numeric kotno, so "12"
        // hashes to 12 but "12A" or " 12" throws. Equal kotno strings always give equal hashes,
        // which keeps the equals contract.
        return Integer.valueOf(kotno);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires an exact class match, so a subclass instance never equals a KotAdapter.
        if (obj == null || obj.getClass()!= this.getClass())
            return false;

        KotAdapter item = (KotAdapter) obj;
        return Objects.equals(this.kotno, item.kotno);
    }
}
