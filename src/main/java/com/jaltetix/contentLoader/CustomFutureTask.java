package com.jaltetix.contentLoader;

import java.util.concurrent.FutureTask;

/**
 * The pool's unit of work: one resource of one magazine.
 */
class CustomFutureTask extends FutureTask<Object> implements MagazineComparison {

    final OneResourceTask oneResourceTask;

    CustomFutureTask(OneResourceTask oneResourceTask, Object result) {
        super(oneResourceTask, result);
        this.oneResourceTask = oneResourceTask;
    }

    @Override
    public boolean equalMagazineIds(String magazineId) {
        return oneResourceTask.equalMagazineIds(magazineId);
    }

    /**
     * A cancelled task is let go instead: paused before its download it would wait for a resume
     * that never comes and hold its pool thread for ever. Its result is dropped.
     */
    void pauseTask() {
        if (isCancelled()) {
            oneResourceTask.resume();
        } else {
            oneResourceTask.pause();
        }
    }
}
