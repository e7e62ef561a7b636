package ua.obtario.kanji.presentation.screen.main.screen.home

class HomeScreenUIKtExternalSyntheticLambda0(
    val onTabClick: (HomeScreenTab) -> Unit,
    val tab: HomeScreenTab,
    // Selects which of the bundled lambdas this instance stands for
    val classId: Int,
) : () -> Any {
    /**
     * Both branches call onTabClick(tab) in the same way, so classId never changes the behaviour
     * here. The result is always Unit.
     */
    override fun invoke(): Any {
        when (classId) {
            0 -> {
                onTabClick(tab)
                return Unit
            }
            else -> {
                onTabClick(tab)
                return Unit
            }
        }
    }
}
