package app.ui;

import b.b.a.t.a.Group;

public class BaseWidget extends Group {

    public void reset() {
    }

    public void dispose() {
    }

}
