/*
 * Fills a view with exactly one entry, an architecture name, on each update. The name comes from a
 * value source picked by one of three factories: a snapshot of a toolchain's arch, a snapshot of a
 * board's arch, or a source supplied by the caller that is read anew on every update.
 */
package com.minetor.ide.controller.updaters;

import com.minetor.ide.controller.IModifiableList;
import com.minetor.ide.controller.IValueOutput;
import com.minetor.ide.controller.IViewUpdater;
import com.minetor.ide.logging.Log;
import com.minetor.ide.model.Board;
import com.minetor.ide.model.Config;
import com.minetor.ide.model.Toolchain;

import java.lang.invoke.MethodHandles;

public class Arch implements IViewUpdater {

    private Config cfg_;
    private IValueOutput<String> arch_;

    /**
     * Wraps a string taken at construction so that a fixed arch can be served through the same
     * output interface as a live source; later changes to the toolchain or board are not seen.
     */
    private static class Outputter implements IValueOutput<String> {

        private String arch_;

        public static Outputter factory(String arch) {
            Outputter result = new Outputter();
            result.arch_ = arch;
            return result;
        }

        @Override
        public String value() {
            return arch_;
        }
    }

    private Arch() {
        // empty
    }

    public static Arch factory(Config cfg, Toolchain.Implementation toolchain) {
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " updater from toolchain");
        Arch result = new Arch();
        result.cfg_ = cfg;
        result.arch_ = Outputter.factory(toolchain.arch());
        return result;
    }

    public static Arch factory(Config cfg, Board.Implementation board) {
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " updater from board");
        Arch result = new Arch();
        result.cfg_ = cfg;
        result.arch_ = Outputter.factory(board.arch());
        return result;
    }

    /**
     * Unlike the other two factories, this one fetches the arch from the source on every update.
     */
    public static Arch factory(Config cfg, IValueOutput<String> outputter) {
        Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName() + " updater from board");
        Arch result = new Arch();
        result.cfg_ = cfg;
        result.arch_ = outputter;
        return result;
    }

    @Override
    public void update(IModifiableList<String> view) {
        String arch = arch_.value();
        Log.debug("update architecture view to: " + arch);
        // Clearing first keeps the view at a single entry however many updates have run.
        view.clear();
        view.add(arch);
        view.refresh();
    }

    /**
     * The default message is ignored because the view only ever holds the architecture.
     */
    @Override
    public void update(IModifiableList<String> view, String default_message) {
        update(view);
    }
}
