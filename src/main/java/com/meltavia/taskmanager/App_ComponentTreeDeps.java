/*
 * Empty class with no fields, methods or explicit constructors.
 */
package com.meltavia.taskmanager;

class App_ComponentTreeDeps {
}
