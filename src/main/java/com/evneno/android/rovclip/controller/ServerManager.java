/*
 * Builds a fixed, in-memory catalog of hero categories on a background thread, stores it in
 * PKFactory.CONFIG and then notifies a listener. downloadData starts the worker, which calls
 * getData; getData builds each category through makeDataSearchWithPre, sorts each category's
 * entries by title, and then asks getRandomRecommend for one random search string. The static
 * category field is shared by getData and getRandomRecommend, so the recommendation can only be
 * picked after the items are set. No network or Context is used while building the data.
 */
package com.evneno.android.rovclip.controller;

import android.content.Context;

import com.evneno.android.rovclip.beans.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventListener;
import java.util.List;
import java.util.Random;

public class ServerManager {

    public static final String pre_default = "ROV";

    /**
     * onDownloadError is called on the caller's thread when a worker is already running.
     * onDownloadComplete is called on the worker thread, so a listener that touches views must
     * switch to the UI thread itself.
     */
    public interface DownloadEventListener extends EventListener {
        void onDownloadComplete();
        void onDownloadError(String err);
    }

    /**
     * Written at the start of each getData run and read by getRandomRecommend during that same
     * run.
     */
    static Category category;
    /**
     * Holds the most recently started worker and is checked only to refuse overlapping requests.
     */
    static Thread thread;

    public static void downloadData(final Context con, final DownloadEventListener event) {
        // A second call while a worker is still alive gets "Error" and starts nothing, so at most
        // one build runs per check.
        if (thread != null && thread.isAlive()) {
            event.onDownloadError("Error");
        } else {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // CONFIG is assigned before the completion callback, so the listener can read
                    // the new catalog as soon as it is told.
                    PKFactory.CONFIG = getData();
                    event.onDownloadComplete();
                }
            });
            thread.start();
        }
    }

    private static Category getData() {
        category= new Category();
        List<Category.Data> items = new ArrayList<>();
        // The arguments after the prefix are consumed in pairs of title suffix and search term.
        // Each pair becomes one entry whose title is the category text, a space, and the suffix.
        items.add(makeDataSearchWithPre("เทคนิคการเล่น แทงค์",
                "ROV",
                "Baldum","Baldum",
                "Marja","Marja",
                "Arum","Arum",
                "Roxie","Roxie",
                "Xeniel", "Xeniel",
                "Gildur", "Gildur",
                "Taara", "Taara",
                "Omega", "Omega",
                "Grakk", "Grakk",
                "Toro", "Toro",
                "Mina", "Mina",
                "Thane", "Thane",
                "Lumburr", "Lumburr",
                "Cresht", "Cresht",
                "Chaugnar", "Chaugnar",
                "Xeniel", "Xeniel",
                "Arduin", "Arduin",
                "Astrid", "Astrid",
                "Ormarr", "Ormarr",
                "Superman", "Superman",
                "Maloch", "Maloch",
                "Mortos", "Mortos",
                "Skud", "Skud",
                "TeeMee", "TeeMee",
                "Max", "Max"));
        items.add(makeDataSearchWithPre("เทคนิคการเล่น ไฟต์เตอร์",
                "ROV",
                "Rourke", "Rourke",
                "Roxie", "Roxie",
                "Arduin", "Arduin",
                "Wonder Woman", "Wonder Woman",
                "Taara", "Taara",
                "Ormarr", "Ormarr",
                "Murad", "Murad",
                "Superman", "Superman",
                "Ryoma", "Ryoma",
                "Kil'Groth", "Kil'Groth",
                "Astrid", "Astrid",
                "Thane", "Thane",
                "Zephys", "Zephys",
                "Nakroth", "Nakroth",
                "Zanis", "Zanis",
                "Lu Bu", "Lu Bu",
                "Maloch", "Maloch",
                "WuKong", "WuKong",
                "Kriknak", "Kriknak",
                "Mortos", "Mortos",
                "Batman", "Batman",
                "Airi", "Airi",
                "Skud", "Skud",
                "Zuka", "Zuka",
                "Omen", "Omen",
                "Max", "Max"));
        items.add(makeDataSearchWithPre("เทคนิคการเล่น แอสซาซิน",
                "ROV",
                "Liliana", "Liliana",
                "Murad", "Murad",
                "Ryoma", "Ryoma",
                "Zill", "Zill",
                "Zephys", "Zephys",
                "Nakroth", "Nakroth",
                "Butterfly", "Butterfly",
                "WuKong", "WuKong",
                "Kriknak", "Kriknak",
                "Batman", "Batman",
                "Airi", "Airi",
                "Raz", "Raz",
                "Lauriel", "Lauriel",
                "Zuka", "Zuka",
                "Flash", "Flash"
                ));
        items.add(makeDataSearchWithPre("เทคนิคการเล่น เมจ",
                "ROV",
                "Annette", "Annette",
                "Liliana", "Liliana",
                "Ignis", "Ignis",
                "Kahlii", "Kahlii",
                "Mganga", "Mganga",
                "Krixi", "Krixi",
                "Zill", "Zill",
                "Veera", "Veera",
                "Azzen'Ka", "Azzen'Ka",
                "Gildur", "Gildur",
                "Diao Chan", "Diao Chan",
                "Grakk", "Grakk",
                "Aleister", "Aleister",
                "Natalya", "Natalya",
                "Jinna", "Jinna",
                "Ilumia", "Ilumia",
                "Preyta", "Preyta",
                "Raz", "Raz",
                "Lauriel", "Lauriel",
                "Tulen", "Tulen",
                "Flash", "Flash"
                ));
        items.add(makeDataSearchWithPre("เทคนิคการเล่น แครี่",
                "ROV",
                "The Joker", "The Joker",
                "Moren", "Moren",
                "Tel'Annas", "Tel'Annas",
                "Valhein", "Valhein",
                "Violet", "Violet",
                "Fennik", "Fennik",
                "Yorn", "Yorn",
                "Slimz", "Slimz",
                "Lindis", "Lindis"));
        items.add(makeDataSearchWithPre("เทคนิคการเล่น ซัพพอร์ท",
                "ROV",
                "Annette", "Annette",
                "Xeniel", "Xeniel",
                "Mganga", "Mganga",
                "Alice", "Alice",
                "Chaugnar", "Chaugnar",
                "Lumburr", "Lumburr",
                "Payna", "Payna",
                "Cresht", "Cresht",
                "TeeMee", "TeeMee"));
        // All titles in a category share the same leading text, so this effectively orders entries
        // by hero name. String.compareTo compares UTF-16 code units and is case-sensitive. For
        // example, "Lu Bu" sorts before "Lumburr" because a space (32) is lower than 'm', and
        // "TeeMee" sorts before "Thane" because 'e' is lower than 'h'.
        for (Category.Data item: items) {
            Collections.sort(item.getSub(), new Comparator<Category.Data.Search>() {
                @Override
                public int compare(Category.Data.Search left, Category.Data.Search right) {
                    return left.getTitle().compareTo(right.getTitle());
                }
            });
        }
        category.setItems(items);
        // This must come after setItems, because getRandomRecommend reads the items through the
        // shared category field.
        category.setRecommended(getRandomRecommend());
        return category;
    }

    private static String getRandomRecommend() {
        Random r = new Random();
        // nextInt(n) returns 0 to n-1. With the six categories built above, mainPos falls in 0..5,
        // and each category here has at least one entry, so the second draw also has a valid
        // range.
        int mainPos = r.nextInt(category.getItems().size());
        int subPos = r.nextInt(category.getItems().get(mainPos).getSub().size());
        Category.Data main = category.getItems().get(mainPos);
        // The result joins the category's prefix and the entry's search term with a space, for
        // example "ROV" and "Baldum" give "ROV Baldum".
        return main.getPre()+" "+main.getSub().get(subPos).getSearch();
    }

    // searchList holds pairs of (title suffix, search term)
    private static Category.Data makeDataSearchWithPre(String main, String pre, String... searchList) {
        Category.Data data = new Category.Data();
        data.setMain(main);
        data.setPre(pre);
        List<Category.Data.Search> list = new ArrayList<>();
        // i is advanced twice per pass, inside the loop body. An odd-length searchList would throw
        // ArrayIndexOutOfBoundsException when reading the last, unpaired search term.
        for (int i = 0; i < searchList.length; ) {
            Category.Data.Search s = new Category.Data.Search();
            // The title is built from getMain, so setMain must be called before this loop.
            s.setTitle(data.getMain() + " " + searchList[i++]);
            s.setSearch(searchList[i++]);
            list.add(s);
        }
        data.setSub(list);
        return data;
    }
}
