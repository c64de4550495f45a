/*
 * Chooses up to eight codes from a code-to-label map to show as search options. When the map has
 * eight or fewer entries, all of them are returned, sorted. Otherwise loadGroups splits the keys
 * into fixed two-digit ranges. pickFirstRound then takes the smallest and largest 00–09 codes plus
 * one random code from each range between 10 and 79. fillSelection adds codes in a fixed range
 * order until eight are held, and collectSelection orders the result. setLabels must be called
 * before buildOptions.
 */
package com.dorritor.ja.catalogue.components.search.items;

import com.dorritor.ja.catalogue.CatalogueConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class OptionSelector {
    /**
     * These are the candidate codes for each range, holding only the label keys inside it. Picks
     * remove codes from them, so the same code is not chosen twice.
     */
    private Set<String> codes0To9;
    private Set<String> codes10To19;
    private Set<String> codes20To32;
    private Set<String> codes33To49;
    private Set<String> codes50To59;
    private Set<String> codes60To69;
    private Set<String> codes70To79;
    private Set<String> codes80To99;
    private Map<String, String> labels;
    /**
     * Codes chosen so far. The set is recreated on each grouped buildOptions call.
     */
    private Set<String> selected;
    /**
     * The largest 00–09 code from the first round, which collectSelection places first.
     */
    private String pinned;

    /**
     * Builds zero-padded two-digit strings so they match label keys by string equality. For
     * example, 3 to 5 gives "03", "04" and "05".
     */
    private Set<String> codesInRange(int from, int to) {
        Set<String> codes = new HashSet<>();

        for (int i = from; i <= to; i++) {
            codes.add(String.format(CatalogueConfig.getInstance().getLocale(), "%02d", i));
        }

        return codes;
    }

    /**
     * Returns null for an empty set. Otherwise it picks a uniformly random index into the set's
     * current iteration order.
     */
    private String pickRandom(Set<String> codes) {
        Integer l = codes.size();

        if (l == 0) {
            return null;
        }

        Random random = new Random();
        Integer i = random.nextInt(l);

        String[] array = codes.toArray(new String[codes.size()]);
        return array[i];
    }

    private SearchOption[] toOptionArray(String[] codeArray) {
        SearchOption[] options = new SearchOption[codeArray.length];

        for (int i = 0; i < options.length; i++) {
            String code = codeArray[i];
            options[i] = new SearchOption(code, labels.get(code));
        }

        return options;
    }

    /**
     * Does nothing when the group is empty, so a pick from an exhausted range leaves the selected
     * count unchanged.
     */
    private void moveRandomToSelected(Set<String> set) {
        String code = pickRandom(set);

        if (code == null) {
            return;
        }

        selected.add(code);
        set.remove(code);
    }

    private Set<String> codes0To9() {
        return codesInRange(0, 9);
    }

    private Set<String> codes10To19() {
        return codesInRange(10, 19);
    }

    private Set<String> codes20To32() {
        return codesInRange(20, 32);
    }

    private Set<String> codes33To49() {
        return codesInRange(33, 49);
    }

    private Set<String> codes50To59() {
        return codesInRange(50, 59);
    }

    private Set<String> codes60To69() {
        return codesInRange(60, 69);
    }

    private Set<String> codes70To79() {
        return codesInRange(70, 79);
    }

    private Set<String> codes80To99() {
        return codesInRange(80, 99);
    }

    private String[] sortStrings(String[] array) {
        Arrays.sort(array);
        return array;
    }

    /**
     * Intersects each range with the label keys. Keys outside 00–99, or not written as two digits,
     * fall into no group and can only appear through the small-map path.
     */
    private void loadGroups() {
        Set<String> codes = labels.keySet();

        codes0To9 = codes0To9();
        codes0To9.retainAll(codes);

        codes10To19 = codes10To19();
        codes10To19.retainAll(codes);

        codes20To32 = codes20To32();
        codes20To32.retainAll(codes);

        codes33To49 = codes33To49();
        codes33To49.retainAll(codes);

        codes50To59 = codes50To59();
        codes50To59.retainAll(codes);

        codes60To69 = codes60To69();
        codes60To69.retainAll(codes);

        codes70To79 = codes70To79();
        codes70To79.retainAll(codes);

        codes80To99 = codes80To99();
        codes80To99.retainAll(codes);
    }

    private SearchOption[] toOptions(String[] codeArray) {
        SearchOption[] result = new SearchOption[codeArray.length];

        for (int i = 0; i < codeArray.length; i++) {
            String code = codeArray[i];
            result[i] = new SearchOption(code, labels.get(code));
        }

        return result;
    }

    /**
     * Puts one 00–09 code first, then the other selected codes sorted as strings. For example,
     * selected {01, 05, 12, 25} with pinned 05 gives 05, 01, 12, 25.
     */
    private SearchOption[] collectSelection() {
        List<String> codes = new ArrayList<>();

        // if the largest code between 00 and 09 was pinned
        if (pinned != null) {
            // add it first and remove from selected
            codes.add(pinned);
            selected.remove(pinned);
        } else {
            // get codes between 00 and 09
            Set<String> codes00To09 = codes0To9();

            // find codes in selected
            Set<String> codes00To09s = new HashSet<>(selected);
            codes00To09s.retainAll(codes00To09);

            if (!codes00To09s.isEmpty()) {
                // in selected, take the last one
                String[] codes00To09sArray = codes00To09s.toArray(new String[codes00To09s.size()]);
                sortStrings(codes00To09sArray);
                // After sorting, the last element is the largest. Two-digit padding keeps string
                // order equal to numeric order.
                String code = codes00To09sArray[codes00To09s.size() - 1];

                // and add to result and remove from selected
                codes.add(code);
                selected.remove(code);
            }
        }

        // put every remaining selected
        String[] selectedArray = selected.toArray(new String[selected.size()]);
        sortStrings(selectedArray);
        codes.addAll(Arrays.asList(selectedArray));

        // return as options
        return toOptions(codes.toArray(new String[codes.size()]));
    }

    private void pickFromCodes0To9() {
        moveRandomToSelected(codes0To9);
    }

    private void pickFromCodes10To19() {
        moveRandomToSelected(codes10To19);
    }

    private void pickFromCodes20To32() {
        moveRandomToSelected(codes20To32);
    }

    private void pickFromCodes33To49() {
        moveRandomToSelected(codes33To49);
    }

    private void pickFromCodes50To59() {
        moveRandomToSelected(codes50To59);
    }

    private void pickFromCodes60To69() {
        moveRandomToSelected(codes60To69);
    }

    private void pickFromCodes70To79() {
        moveRandomToSelected(codes70To79);
    }

    private void pickFromCodes80To99() {
        moveRandomToSelected(codes80To99);
    }

    /**
     * Takes the smallest 00–09 code, one random code from each range from 10 to 79, and then the
     * largest 00–09 code, for at most eight codes. The largest is taken only when at least two
     * 00–09 codes exist, so it never equals the smallest. The 80–99 range is not used in this
     * round.
     */
    private void pickFirstRound() {
        String[] codes0To9Array = codes0To9.toArray(new String[codes0To9.size()]);
        sortStrings(codes0To9Array);
        if (codes0To9Array.length > 0) {
            String smallest = codes0To9Array[0];
            selected.add(smallest);
            codes0To9.remove(smallest);
        }

        pickFromCodes10To19();
        pickFromCodes20To32();
        pickFromCodes33To49();
        pickFromCodes50To59();
        pickFromCodes60To69();
        pickFromCodes70To79();

        if (codes0To9Array.length > 1) {
            String biggest = codes0To9Array[codes0To9Array.length - 1];
            selected.add(biggest);
            codes0To9.remove(biggest);
            pinned = biggest;
        }
    }

    /**
     * Adds one code per range in a fixed priority order and stops as soon as eight are selected.
     * The first round yields at most eight and each step adds at most one, so the count never
     * passes eight. A range with nothing left adds nothing, so the total can stay below eight.
     */
    private void fillSelection() {
        pickFromCodes60To69();

        if (selected.size() == 8) {
            return;
        }

        pickFromCodes10To19();

        if (selected.size() == 8) {
            return;
        }

        pickFromCodes33To49();

        if (selected.size() == 8) {
            return;
        }

        pickFromCodes20To32();

        if (selected.size() == 8) {
            return;
        }

        pickFromCodes50To59();

        if (selected.size() == 8) {
            return;
        }

        pickFromCodes70To79();

        if (selected.size() == 8) {
            return;
        }

        pickFromCodes0To9();

        if (selected.size() == 8) {
            return;
        }

        pickFromCodes80To99();
    }

    /**
     * The map's keys are the option codes and its values become the displayed labels.
     */
    public void setLabels(Map<String, String> labels) {
        this.labels = labels;
    }

    public SearchOption[] buildOptions() {
        int optionCount = 8;

        // With eight or fewer labels every code is shown in sorted order, and no grouping state is
        // touched.
        if (labels.size() <= optionCount) {
            // just return all labels
            String[] allCodes = labels.keySet().toArray(new String[labels.size()]);
            sortStrings(allCodes);
            return toOptionArray(allCodes);
        }

        loadGroups();
        selected = new HashSet<>();

        pickFirstRound();

        // The first round alone filled all eight slots, so no fill step is needed.
        if (selected.size() == optionCount) {
            return collectSelection();
        }

        fillSelection();
        return collectSelection();
    }
}
