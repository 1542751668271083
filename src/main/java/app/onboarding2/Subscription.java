/*
 * Serializable holder for one subscription's expiry, product id, period, price, active flag and
 * ExerciseItem entries, read through getters. The fields are package-private and have no setters,
 * so only code in the same package assigns them.
 */
package app.onboarding2;

import java.io.Serializable;
import java.util.ArrayList;

import app.dietplan.ExerciseItem;

public class Subscription implements Serializable {
    long expiry;
    String productId;
    int period;
    String price;
    boolean active;

    public ArrayList<ExerciseItem> getEntries() {
        return entries;
    }

    ArrayList<ExerciseItem> entries;

    public String getPrice() {
        return price;
    }

    public String getProductId() {

        return productId;
    }

    public int getPeriod() {
        return period;
    }

    public long getExpiry() {
        return expiry;
    }

    public boolean isActive() {
        return active;
    }
}
