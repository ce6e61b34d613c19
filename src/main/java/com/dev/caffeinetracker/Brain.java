/*
 * Holds the app's shared state in static fields and computes predicted caffeine levels. init must
 * run first: it loads settings, builds the two list adapters and fills the drink-type list from
 * SharedPreferences or from defaults. Each logged drink is modelled as a curve over the next ten
 * hours at one-second steps. getSumArrays adds these curves, and the crossing search finds when
 * the total rises above and falls back below upperThreshold, which feeds the alarm and
 * timeForThreshold. Both lists are saved as Gson JSON under fixed keys in the "mp" preferences
 * store.
 */
package com.dev.caffeinetracker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarDb;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Brain {

    /**
     * Private "mp" store that holds both lists; it is set in init and again on each getDrinksList
     * call.
     */
    public static SharedPreferences sharedPref;
    public static RecyclerView.Adapter manageDrinksAdapter;
    public static RecyclerView.Adapter addDrinksAdapter;
    private static String manageDrinksKey = "SameKeyManageDrinks";
    private static String addDrinksKey = "SameKeyAddDrinks";

    public static String resetKey = "ResetKey";

    public static double threshold = 200;

    public static double upperThreshold = 500;

    public static double lowerThreshold = 200;

    /**
     * Epoch milliseconds set by recalculateTimes, or 0 when no crossing of upperThreshold is
     * predicted.
     */
    public static long timeForThreshold = 0;

    public static List<ItemMD> defaultValues = new ArrayList<>(0);

    public static String ADD_DRINK_FRAGMENT_TAG = "add_drink_fragment_tag";

    public static Alarm alarm;

    /**
     * "ml" or "oz" after init, used in labels such as "Caffeine mg/oz"; it is empty before init.
     */
    public static String unitsString = "";

    private static boolean isNotificationEnabled = true;

    public static boolean neverShowAgainEdit = false;

    /**
     * Number of one-second samples per curve; it stays 0 until getYValue runs, and getTheArray and
     * getSumArrays size their arrays by it.
     */
    private static int arrayLength = 0;

    public static int dilution = 100;

    public static void init(Context context) {
        SugarDb db = new SugarDb(context);
        SQLiteDatabase sqLiteDatabase = db.getDB();
        sqLiteDatabase.close();

        // A throwaway Drink is saved, read back by its id and deleted, so the Drink table is used
        // once and no row is left behind.
        Drink dr = new Drink(1, 1, "1", 1);
        long id = dr.save();
        dr = Drink.findById(Drink.class, id);
        dr.delete();

        // Both flags default to true, and oz is checked last, so oz wins when both are set.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ml", true))
            unitsString = "ml";
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("oz", true))
            unitsString = "oz";
        isNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_notifications", true);

        // The thresholds are stored as strings and parsed here; a non-numeric value makes
        // parseDouble throw.
        threshold = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("threshold", "200"));
        upperThreshold = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("upperThreshold", "500"));
        lowerThreshold = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("lowerThreshold", "200"));

        sharedPref = context.getSharedPreferences("mp", Context.MODE_PRIVATE);
        neverShowAgainEdit = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("neverShowEdit", false);

        // sets arrayLength as a side effect
        getYValue(1, 1.0, 1.0);
        alarm = new Alarm();

        List<ItemMD> drinkTypes = new ArrayList<>(0);
        Brain.manageDrinksAdapter = new ManageDrinksAdapter(drinkTypes);

        List<ItemAD> loggedDrinks = new ArrayList<>(0);
        Brain.addDrinksAdapter = new AddDrinksAdapter(loggedDrinks, context);
        // Cleared first so that calling init again does not duplicate the defaults.
        defaultValues.clear();
        defaultValues.add(new ItemMD("Brewed coffee", 0.6));
        defaultValues.add(new ItemMD("Instant coffee", 0.4));
        defaultValues.add(new ItemMD("Espresso", 2.0));
        defaultValues.add(new ItemMD("Coke", 0.1));
        defaultValues.add(new ItemMD("Tea", 0.2));


        // An empty string means nothing is stored. saveMD also writes "" for an empty list, so
        // removing every drink type brings back these five defaults at the next init.
        String drinksData = Brain.sharedPref.getString(Brain.manageDrinksKey, "");
        if (!drinksData.equals("")) {
            if (((ManageDrinksAdapter) Brain.manageDrinksAdapter).mDataset.size() == 0) {
                ((ManageDrinksAdapter) Brain.manageDrinksAdapter).mDataset = Brain.convertToList(drinksData, "");
                Brain.manageDrinksAdapter.notifyDataSetChanged();
            }
        } else {
            for (int i = 0; i < defaultValues.size(); i++) {
                ((ManageDrinksAdapter) Brain.manageDrinksAdapter).add(defaultValues.get(i).name, defaultValues.get(i).density);
            }
        }


    }


    /**
     * The second parameter only picks the overload: List<ItemMD> and List<ItemAD> erase to the
     * same type, so the methods can't differ by list type alone.
     */
    private static String convertToJSON(List<ItemMD> items, String overloadTag) {
        Gson gson = new Gson();

        return gson.toJson(items);
    }

    private static String convertToJSON(List<ItemAD> items, int overloadTag) {
        Gson gson = new Gson();

        return gson.toJson(items);
    }

    private static List<ItemMD> convertToList(String items, String overloadTag) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds ItemMD
        // objects rather than plain maps.
        Type type = new TypeToken<List<ItemMD>>() {
        }.getType();

        return gson.fromJson(items, type);
    }

    private static List<ItemAD> convertToList(String items, int overloadTag) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ItemAD>>() {
        }.getType();

        return gson.fromJson(items, type);
    }

    public static List<String> getNames() {
        List<String> tmp = new ArrayList<>(0);
        for (int i = 0; i < ((ManageDrinksAdapter) manageDrinksAdapter).mDataset.size(); i++) {
            tmp.add(((ManageDrinksAdapter) manageDrinksAdapter).mDataset.get(i).name);
        }

        return tmp;
    }

    /**
     * Returns the density of the first drink type with exactly this name, or 0.0 when none
     * matches.
     */
    public static Double getDensity(String s) {
        Double res = 0.0;
        for (int i = 0; i < ((ManageDrinksAdapter) manageDrinksAdapter).mDataset.size(); i++) {
            if (((ManageDrinksAdapter) manageDrinksAdapter).mDataset.get(i).name.equals(s)) {
                res = ((ManageDrinksAdapter) manageDrinksAdapter).mDataset.get(i).density;
                break;
            }
        }
        return res;
    }

    public static void saveAD() {

        SharedPreferences.Editor editor = sharedPref.edit();
        // An empty list is stored as "", which getDrinksList reads back as an empty list.
        if (((AddDrinksAdapter) Brain.addDrinksAdapter).mDataset.size() == 0) {
            editor.putString(Brain.addDrinksKey, "");
        } else {
            String a = Brain.convertToJSON(((AddDrinksAdapter) addDrinksAdapter).mDataset, 0);
            editor.putString(Brain.addDrinksKey, a);
        }
        editor.apply();
    }

    public static void saveMD() {
        SharedPreferences.Editor editor = Brain.sharedPref.edit();
        if (((ManageDrinksAdapter) Brain.manageDrinksAdapter).mDataset.size() == 0) {
            editor.putString(Brain.manageDrinksKey, "");
        } else {
            String a = Brain.convertToJSON(((ManageDrinksAdapter) Brain.manageDrinksAdapter).mDataset, "");
            editor.putString(Brain.manageDrinksKey, a);
        }
        editor.apply();
    }

    /**
     * One fluid ounce is 29.5735 ml, so volumes are multiplied and per-unit densities divided,
     * while density times volume, the mg of caffeine, stays the same. Example: 8 oz at 17.74 mg/oz
     * is 142 mg, and it becomes 236.6 ml at 0.6 mg/ml. Both lists are saved afterwards.
     */
    public static void convertToML() {
        for (int i = 0; i < ((ManageDrinksAdapter) manageDrinksAdapter).mDataset.size(); i++) {
            ((ManageDrinksAdapter) manageDrinksAdapter).mDataset.get(i).density = ((ManageDrinksAdapter) manageDrinksAdapter).mDataset.get(i).density / 29.5735;
        }

        for (int i = 0; i < ((AddDrinksAdapter) addDrinksAdapter).mDataset.size(); i++) {
            ((AddDrinksAdapter) addDrinksAdapter).mDataset.get(i).volume = ((AddDrinksAdapter) addDrinksAdapter).mDataset.get(i).volume * 29.5735;
            ((AddDrinksAdapter) addDrinksAdapter).mDataset.get(i).density = ((AddDrinksAdapter) addDrinksAdapter).mDataset.get(i).density / 29.5735;
        }

        saveAD();
        saveMD();
    }

    /**
     * Inverse of convertToML; calling one after the other restores the values up to rounding.
     */
    public static void convertToOZ() {
        for (int i = 0; i < ((ManageDrinksAdapter) manageDrinksAdapter).mDataset.size(); i++) {
            ((ManageDrinksAdapter) manageDrinksAdapter).mDataset.get(i).density = ((ManageDrinksAdapter) manageDrinksAdapter).mDataset.get(i).density * 29.5735;
        }

        for (int i = 0; i < ((AddDrinksAdapter) addDrinksAdapter).mDataset.size(); i++) {
            ((AddDrinksAdapter) addDrinksAdapter).mDataset.get(i).volume = ((AddDrinksAdapter) addDrinksAdapter).mDataset.get(i).volume / 29.5735;
            ((AddDrinksAdapter) addDrinksAdapter).mDataset.get(i).density = ((AddDrinksAdapter) addDrinksAdapter).mDataset.get(i).density * 29.5735;
        }

        saveAD();
        saveMD();
    }

    /**
     * Returns 0 for an empty array. Otherwise, starting at -Double.MAX_VALUE lets all-negative
     * input still give its true maximum.
     */
    private static double getMax(double[] x) {
        double max;
        if (x.length == 0) {
            max = 0;
        } else {
            max = -Double.MAX_VALUE;
            for (int i = 0; i < x.length; i++)
                if (x[i] >= max)
                    max = x[i];
        }

        return max;
    }

    /**
     * Does nothing when notifications are turned off in the settings. The text reports
     * upperThreshold cut to an int. Id 0 means each new notification replaces the previous one.
     */
    public static void showNotification(String message, Context context) {
        // Read again on each call so that a settings change takes effect without init.
        isNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_notifications", true);
        if (isNotificationEnabled) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy", Locale.US);
            String currentDateAndTime = sdf.format(new Date());
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setTicker("You are in the Zone!!!");
            mBuilder.setContentTitle("You are in the Zone!!!");
            // KitKat and older use the launcher icon.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
            } else {
                mBuilder.setSmallIcon(R.drawable.ic_notification);
            }
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText("Your caffeine level was " + (int) Brain.upperThreshold + " mg at " + currentDateAndTime + "."));
            NotificationManager myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notif = mBuilder.build();
            Intent notificationIntent = new Intent(context, MainActivity.class);
            // These flags bring an already running MainActivity to the top instead of stacking a
            // new one. Auto-cancel removes the notification when it is tapped.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notif.flags |= Notification.FLAG_AUTO_CANCEL;
            notif.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            myNotificationManager.notify(0, notif);
        }
    }

    /**
     * Gives the mg of caffeine x seconds after a drink: density times volume times a factor. The
     * factor rises along an arctangent from 0 to 1 over the first hour, then falls back toward 0
     * over nine hours. Example: x = 1000 gives atan(1)/atan(3.6) ≈ 0.785/1.300 ≈ 0.60, so 250 ml
     * at 0.6 mg/ml gives about 90 mg; x = 3600 gives the full 150 mg. Past the ten hours it
     * returns -1.0.
     */
    public static Double getYValue(int x, double density, double volume) {
        int brakingXValue = 60 * 60;
        int brakingXValueSecond = 9 * 60 * 60;
        // 36000 samples: one hour of rise plus nine hours of decay.
        arrayLength = brakingXValueSecond + brakingXValue;

        if (x >= arrayLength) {
            return -1.0;
        } else {

            double res;
            if (x >= 0 && x <= brakingXValue - 1) {
                res = Math.atan(x / 1000.0) * (1 / Math.atan(brakingXValue / 1000.0));
            } else {
                // Near the end of the range the two arctangents almost cancel, so the factor
                // approaches 0.
                res = 1 - Math.atan((x - brakingXValue) / 1000.0) * (1 / Math.atan(brakingXValueSecond / 1000.0));
            }
            return density * volume * res;
        }
    }

    /**
     * Shifts a drink's curve so that element k holds its level k seconds from now, where x is the
     * seconds already passed since the drink; the last x elements stay 0. Example: with x = 1800,
     * element 0 is the value 30 minutes after drinking. For x at or past arrayLength the copy loop
     * doesn't run and the array is all zeros.
     */
    private static double[] getTheArray(int x, double density, double volume) {
        double[] tmp = new double[arrayLength];

        for (int i = 0; i < arrayLength; i++) {
            tmp[i] = 0.0;
        }

        for (int i = x; i < arrayLength; i++) {
            tmp[i - x] = getYValue(i, density, volume);
        }

        return tmp;
    }

    /**
     * Element k of the result is the total predicted mg k seconds from now, summed over all logged
     * drinks; with no drinks it is all zeros.
     */
    public static double[] getSumArrays(Context context) {

        List<ItemAD> drinksList = getDrinksList(context);

        List<double[]> twoDArray = new ArrayList<>(0);

        for (int i = 0; i < drinksList.size(); i++) {
            // Seconds since the drink, because the drink's when field is in epoch milliseconds.
            int index = (int) ((System.currentTimeMillis() - drinksList.get(i).when) / 1000);
            twoDArray.add(getTheArray(index, drinksList.get(i).density, drinksList.get(i).volume));
        }

        double[] res = new double[arrayLength];

        for (int i = 0; i < arrayLength; i++) {
            double sum = 0.0;
            for (int j = 0; j < twoDArray.size(); j++) {
                sum = sum + twoDArray.get(j)[i];
            }
            res[i] = sum;
        }

        return res;
    }

    public static List<ItemAD> getDrinksList(Context context) {

        // Reassigned from the given context so this works even where init has not set sharedPref.
        Brain.sharedPref = context.getSharedPreferences("mp", Context.MODE_PRIVATE);

        String drinksData = Brain.sharedPref.getString(Brain.addDrinksKey, "");
        if (!drinksData.equals("")) {
            return convertToList(drinksData, 0);
        } else {
            return new ArrayList<>(0);
        }
    }

    /**
     * Also true for an empty array.
     */
    public static boolean zeroArray(double[] arr) {
        boolean allZero = true;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] != 0.0) {
                allZero = false;
                break;
            }
        }
        return allZero;
    }

    //0-ascending
    //1-descending
    private static int[] getCrossingTimesForUpperThreshold(double[] arr) {

        // Both results are sample indices, that is, seconds from now. A 0 stands both for no
        // crossing and for a crossing at the first sample.
        int xCrossingAbove = 0;
        int xCrossingBelow = 0;
        double max = getMax(arr);

        // A peak below upperThreshold returns [0, 0].
        if (max < upperThreshold) {
            //No crossing of the upper threshold
            return new int[]{xCrossingAbove, xCrossingBelow};
        } else {
            for (int i = 0; i < arr.length - 1; i++) {
                // Finds the first index whose next sample is rising and at or above the threshold.
                // If the total starts above the threshold and only falls, this stays 0.
                if (arr[i + 1] > arr[i] && arr[i + 1] >= upperThreshold) {
                    xCrossingAbove = i;
                    break;
                }
            }

            // Searching from the rise point finds the fall after it. Example: with threshold 500,
            // a total rising past 500 at sample 1200 and dropping to 500 at sample 9000 gives
            // [1199, 8999].
            for (int i = xCrossingAbove; i < arr.length - 1; i++) {
                if (arr[i + 1] < arr[i] && arr[i + 1] <= upperThreshold) {
                    xCrossingBelow = i;
                    break;
                }
            }

        }

        return new int[]{xCrossingAbove, xCrossingBelow};
    }

    /**
     * Schedules an alarm for when the total is predicted to fall back below upperThreshold,
     * times[1] seconds from now converted to milliseconds. Any exception is swallowed, and then no
     * alarm is set.
     */
    public static void doAlarmStuff(Context context) {

        try {
            double[] arr = getSumArrays(context);
            int[] times = getCrossingTimesForUpperThreshold(arr);
            if (times[1] > 0) {
                Brain.alarm.setAlarm(times[1] * 1000, "below", 2, context);
            }
        } catch (Exception e) {
        }

    }

    /**
     * timeForThreshold becomes now plus the later of the two crossing offsets, or 0 when both are
     * 0. Example: [1199, 8999] gives now + 8,999,000 ms.
     */
    public static void recalculateTimes(Context context) {
        double[] arr = getSumArrays(context);
        int[] times = getCrossingTimesForUpperThreshold(arr);
        if (times[0] == 0 && times[1] == 0) {
            timeForThreshold = 0;
        } else if (times[0] == times[1]) {
            timeForThreshold = System.currentTimeMillis() + times[0] * 1000;
        } else if (times[0] >= 0 && times[1] >= 0) {
            if (times[0] < times[1]) {
                timeForThreshold = System.currentTimeMillis() + times[1] * 1000;
            } else {
                timeForThreshold = System.currentTimeMillis() + times[0] * 1000;
            }
        } else {
            timeForThreshold = 0;
        }
    }

}
