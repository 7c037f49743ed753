package com.velsarel.radio;

/**
 * A video entry; Video declares a list of it and uses no member of it.
 */
public class Model {
}
