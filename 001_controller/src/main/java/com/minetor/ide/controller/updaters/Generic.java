/*
 * Rebuilds a string view from a store of model objects. A preprocess step may veto the update.
 * Otherwise, the raw entries that pass the filter are sorted, copied into the filtered store,
 * turned into text and shown, and a postprocess step runs last. The filtered store is rewritten on
 * every update, so its order matches the view after any leading default message.
 */
package com.minetor.ide.controller.updaters;

import com.minetor.ide.controller.IModifiableList;
import com.minetor.ide.controller.IProcessor;
import com.minetor.ide.controller.IStringify;
import com.minetor.ide.controller.IViewUpdater;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.IFilter;
import com.minetor.ide.model.Storage;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Generic<T> implements IViewUpdater {

    private Config cfg_;
    private Storage<T> raw_, filtered_;
    private IFilter<T> filter_;
    private Comparator<T> comparator_;
    private IStringify<T> stringifier_;
    private IProcessor<T> preprocess_, postprocess_;

    private Generic() {
        // empty
    }

    public static <T> Generic<T> factory(Config cfg, Storage<T> raw, Storage<T> filtered, IFilter<T> filter, Comparator<T> comparator,
            IStringify<T> stringifier, IProcessor<T> preprocess, IProcessor<T> postprocess) {
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " updater");
        Generic<T> result = new Generic<T>();
        result.cfg_ = cfg;
        result.raw_ = raw;
        result.filtered_ = filtered;
        result.filter_ = filter;
        result.comparator_ = comparator;
        result.stringifier_ = stringifier;
        result.preprocess_ = preprocess;
        result.postprocess_ = postprocess;
        return result;
    }

    @Override
    public void update(IModifiableList<String> view) {
        update(view, null);
    }

    @Override
    public void update(IModifiableList<String> view, String default_message) {
        Log.debug("generic update");

        // A false result leaves both the filtered store and the view exactly as they were.
        boolean preprocess = preprocess_.process(cfg_, raw_, filtered_);

        if (! preprocess) return;

        // Copied into a list because sorting needs a List, while the filter's result is only
        // iterated.
        List<T> unsorted = new ArrayList<>();
        for (T instance : raw_.get(filter_)) {
            unsorted.add(instance);
        }

        Log.debug("filtered before sort: " + unsorted);

        Collections.sort(unsorted, comparator_);

        Log.debug("filtered after sort: " + unsorted);

        filtered_.clear();
        for (T instance : unsorted) {
            filtered_.add(instance);
        }

        view.clear();
        // A null or empty message adds no leading entry, so view positions then line up with the
        // filtered store directly.
        if (default_message != null && ! default_message.isEmpty()) view.add(default_message);
        for (T instance : filtered_.get()) {
            view.add(stringifier_.stringify(instance));
        }

        view.refresh();

        // Runs after the view refresh, so it sees the final filtered contents.
        postprocess_.process(cfg_, raw_, filtered_);
    }
}
