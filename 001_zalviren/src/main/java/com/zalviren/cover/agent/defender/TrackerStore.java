package com.zalviren.cover.agent.defender;

public interface TrackerStore<T> {
    /**
     * Holds nothing. add and contains always return false, and isClean and clean do nothing.
     */
    TrackerStore<Object> NULL = new TrackerStore<Object>() {
        @Override
        public boolean add(Object thing) {
            return false;
        }

        @Override
        public boolean contains(Object thing) {
            return false;
        }

        @Override
        public void isClean() {   }

        @Override
        public void clean() {   }
    };

    /**
     * This adds the provided item to the TrackerStore.
     *
     * @param thing         The item to add to the tracking store.
     * @return              whether the item was added
     */
    boolean add(T thing);

    /**
     * This checks whether the TrackerStore holds the given item.
     *
     * @param thing         the item to operate on
     * @return              whether the item is in the store
     */
    boolean contains(T thing);

    /**
     * When invoked, this method checks that there is nothing left in the store.
     */
    void isClean();

    /**
     * When invoked, this method performs any actions necessary to leave the
     * TrackerStore in a clean state.
     */
    void clean();
}
