package unnamed;

// Element type of GameScreen.items, a field no code reads or writes.
class ScreenItem {
}
