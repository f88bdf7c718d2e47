/*
 * Plain holder for one KOT line item: a name, an optional message, and amount, rate and quantity
 * as boxed Floats that stay null until set. ExpentableAdapter reads the name, message, rate and
 * quantity from it to draw a child row.
 */
package in.prirono.hotelblutooth.adapter;

public class ItemAdapter {
    private String Name;
    private String Kotmsg;
    /**
     * Boxed values: callers that unbox them, such as the rate rounding in ExpentableAdapter, throw
     * while they are null.
     */
    private Float Amount;
    private Float Rate;
    private Float Qty;

    public void setRate(Float rate) {
        Rate = rate;
    }

    public Float getRate() {
        return Rate;
    }

    public Float getQty() {
        return Qty;
    }

    public void setQty(Float qty) {
        Qty = qty;
    }

    public Float getAmount() {
        return Amount;
    }

    public void setAmount(Float amount) {
        Amount = amount;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getKotmsg() {
        return Kotmsg;
    }

    public void setKotmsg(String kotmsg) {
        Kotmsg = kotmsg;
    }
}
