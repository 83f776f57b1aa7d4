/*
 * Event object wrapping an UpdateSessionFragModel by reference; since the model has setters,
 * changes made by any holder show through this event.
 */
package com.weldarix.akashaapp.AudioPlayer.events;

import com.weldarix.akashaapp.AudioPlayer.models.UpdateSessionFragModel;

public class OnUpdateSessionFragment {

    private UpdateSessionFragModel updateSessionFragModel;

    public OnUpdateSessionFragment(UpdateSessionFragModel updateSessionFragModel) {
        this.updateSessionFragModel = updateSessionFragModel;
    }

    public UpdateSessionFragModel getUpdateSessionFragModel() {
        return updateSessionFragModel;
    }
}
