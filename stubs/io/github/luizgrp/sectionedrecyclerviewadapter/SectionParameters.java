// Stand-in for the SectionedRecyclerViewAdapter library (not served): the layouts of a section's
// header and items, built with builder().itemResourceId(..).headerResourceId(..).build().
package io.github.luizgrp.sectionedrecyclerviewadapter;

import androidx.annotation.LayoutRes;

/**
 * Only item and header layouts here; the library's parameters also take footer, loading, failed
 * and empty layouts.
 */
public final class SectionParameters {
    final Integer itemResourceId;
    final Integer headerResourceId;

    private SectionParameters(Builder builder) {
        this.itemResourceId = builder.itemResourceId;
        this.headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Integer itemResourceId;
        private Integer headerResourceId;

        public Builder itemResourceId(@LayoutRes int id) {
            this.itemResourceId = id;
            return this;
        }

        public Builder headerResourceId(@LayoutRes int id) {
            this.headerResourceId = id;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
