/*
 * Holds the arguments for one of seven screens or screen parts and, when called with a composer,
 * calls that composable again with the same arguments. Each constructor copies its arguments into
 * the shared untyped fields and fixes classId. invoke then switches on classId, casts the fields
 * back and passes them in the constructor's own parameter order, together with the composer and
 * the stored change flags. An instance must come from one constructor, and invoke must be called
 * with a ComposerImpl first, because every branch casts its first argument to that type.
 */
package ua.obtario.kanji.presentation.screen.main.screen.home

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import ua.obtario.kanji.presentation.screen.main.screen.account.AccountScreenSignedIn
import kotlin.enums.EnumEntries
import ua.obtario.kanji.presentation.screen.main.screen.deck_edit.LoadedState
import ua.obtario.kanji.presentation.screen.main.screen.settings.SettingsScreenUI
import ua.obtario.kanji.presentation.screen.main.screen.deck_details.DeckDetailsScreenUI
import ua.obtario.kanji.presentation.screen.main.screen.decks.ScreenContent
import ua.obtario.kanji.core.ApiRequestIssue
import ua.obtario.kanji.core.SubscriptionInfo
import ua.obtario.kanji.presentation.common.ExtraListSpacerState
import ua.obtario.kanji.presentation.screen.main.screen.deck_edit.DeckEditScreenContract.ScreenState.Loaded

internal class HomeScreenUIKtExternalSyntheticLambda1 : (Any?, Any?) -> Any? {
    // Selects which composable call invoke performs; the captured values are reused per call
    val classId: Int
    /**
     * The same field holds different things depending on classId. For example, slot holds the
     * content lambda for 0, a Function3 for 1, the first composable slot for 2, a Function0 for 3,
     * a Modifier for 4 and a Function1 for 5, so a field only has meaning together with classId.
     */
    val state: Any?
    val slot: Any?
    val data: Any?
    val extra: Any?
    val callback: Function<*>
    val action: Function<*>
    val secondaryAction: Function<*>
    /**
     * These flags are recorded at construction. invoke ignores its own second argument and passes
     * these flags with the lowest bit set, so 6 becomes 7 and 7 stays 7.
     */
    val changedFlags: Int

    /**
     * classId 0 keeps the tab entries, two states, the tab selection callback, two actions and the
     * content slot, and invoke passes them back to HomeScreenUI in this order.
     */
    constructor(
        tabs: EnumEntries<*>,
        state: MutableState<*>,
        otherState: MutableState<*>,
        onTabSelected: Function1<*, *>,
        onAction: Function0<*>,
        onSecondaryAction: Function0<*>,
        content: ComposableLambdaImpl,
        changedFlags: Int,
    ) {
        this.classId = 0
        this.data = tabs
        this.state = state
        this.extra = otherState
        this.callback = onTabSelected
        this.action = onAction
        this.secondaryAction = onSecondaryAction
        this.slot = content
        this.changedFlags = changedFlags
    }

    /**
     * classId 1 keeps the email, subscription info and request issue plus three actions and a
     * three-argument content lambda for AccountScreenSignedIn.
     */
    constructor(
        email: String,
        subscriptionInfo: SubscriptionInfo,
        issue: ApiRequestIssue,
        onAction: Function0<*>,
        onSecondaryAction: Function0<*>,
        onCallback: Function0<*>,
        content: Function3<*, *, *, *>,
        changedFlags: Int,
    ) {
        this.classId = 1
        this.data = email
        this.state = subscriptionInfo
        this.extra = issue
        this.action = onAction
        this.secondaryAction = onSecondaryAction
        this.callback = onCallback
        this.slot = content
        this.changedFlags = changedFlags
    }

    /**
     * classId 2 keeps one state and six composable slots. first goes into slot, and second to
     * sixth go into data, extra, callback, action and secondaryAction. ScreenLayout receives them
     * in that same order.
     */
    constructor(
        state: MutableState<*>,
        first: ComposableLambdaImpl,
        second: ComposableLambdaImpl,
        third: ComposableLambdaImpl,
        fourth: ComposableLambdaImpl,
        fifth: ComposableLambdaImpl,
        sixth: ComposableLambdaImpl,
        changedFlags: Int,
    ) {
        this.classId = 2
        this.state = state
        this.slot = first
        this.data = second
        this.extra = third
        this.callback = fourth
        this.action = fifth
        this.secondaryAction = sixth
        this.changedFlags = changedFlags
    }

    /**
     * classId 3 stores its parameters under field names that do not follow their order. invoke
     * restores the order by reading state, action, secondaryAction, callback, data, extra and slot
     * for DeckDetailsScreenUI.
     */
    constructor(
        state: MutableState<*>,
        onAction: Function0<*>,
        onSecondaryAction: Function0<*>,
        onCallback: Function1<*, *>,
        onData: Function1<*, *>,
        onExtra: Function1<*, *>,
        onSlot: Function0<*>,
        changedFlags: Int,
    ) {
        this.classId = 3
        this.state = state
        this.action = onAction
        this.secondaryAction = onSecondaryAction
        this.callback = onCallback
        this.data = onData
        this.extra = onExtra
        this.slot = onSlot
        this.changedFlags = changedFlags
    }

    /**
     * classId 4 is for ScreenContent. The Modifier is stored in slot and passed as the last
     * argument before the composer.
     */
    constructor(
        state: MutableState<*>,
        onCallback: Function1<*, *>,
        onData: Function1<*, *>,
        onAction: Function0<*>,
        onSecondaryAction: Function0<*>,
        onExtra: Function0<*>,
        modifier: Modifier,
        changedFlags: Int,
    ) {
        this.classId = 4
        this.state = state
        this.callback = onCallback
        this.data = onData
        this.action = onAction
        this.secondaryAction = onSecondaryAction
        this.extra = onExtra
        this.slot = modifier
        this.changedFlags = changedFlags
    }

    /**
     * classId 5 is for LoadedState. The loaded edit state goes into data and the spacer state into
     * state, and invoke passes data first.
     */
    constructor(
        loaded: Loaded,
        extraListSpacerState: ExtraListSpacerState,
        onCallback: Function1<*, *>,
        onAction: Function0<*>,
        onExtra: Function1<*, *>,
        onSlot: Function1<*, *>,
        onSecondaryAction: Function0<*>,
        changedFlags: Int,
    ) {
        this.classId = 5
        this.data = loaded
        this.state = extraListSpacerState
        this.callback = onCallback
        this.action = onAction
        this.extra = onExtra
        this.slot = onSlot
        this.secondaryAction = onSecondaryAction
        this.changedFlags = changedFlags
    }

    /**
     * classId 6 is for SettingsScreenUI, and the content lambda is kept in slot. invoke reaches it
     * through the else branch.
     */
    constructor(
        state: MutableState<*>,
        onAction: Function0<*>,
        onSecondaryAction: Function0<*>,
        onData: Function0<*>,
        onExtra: Function0<*>,
        onCallback: Function0<*>,
        content: ComposableLambdaImpl,
        changedFlags: Int,
    ) {
        this.classId = 6
        this.state = state
        this.action = onAction
        this.secondaryAction = onSecondaryAction
        this.data = onData
        this.extra = onExtra
        this.callback = onCallback
        this.slot = content
        this.changedFlags = changedFlags
    }

    /**
     * Every branch returns Unit. A field whose runtime class does not match the plain cast in its
     * branch, such as String or Modifier, throws ClassCastException when the call is built. The
     * function-type casts are unchecked, so a wrong parameter type there only fails once the
     * composable calls the function.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, changed: Any?): Any? {
        when (classId) {
            0 -> {
                // If the composer is not a ComposerImpl, this throws before any composable runs.
                // The same cast opens every branch.
                val impl = composer as ComposerImpl
                HomeScreenUI(
                    data as EnumEntries<*>, state as MutableState<*>, extra as MutableState<*>,
                    callback as Function1<Any?, Unit>, action as Function0<Unit>, secondaryAction as Function0<Unit>,
                    slot as ComposableLambdaImpl, impl, updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
            1 -> {
                val impl = composer as ComposerImpl
                // AccountScreenSignedIn receives email, subscription info and issue first, then
                // the actions in the order the constructor took them.
                AccountScreenSignedIn(
                    data as String, state as SubscriptionInfo, extra as ApiRequestIssue,
                    action as Function0<Unit>, secondaryAction as Function0<Unit>, callback as Function0<Unit>,
                    slot as Function3<Any?, Any?, Any?, Unit>, impl, updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
            2 -> {
                val impl = composer as ComposerImpl
                // The arguments go out in constructor order: slot holds the first composable and
                // data the second, not the other way round.
                ScreenLayout(
                    state as MutableState<*>, slot as ComposableLambdaImpl, data as ComposableLambdaImpl,
                    extra as ComposableLambdaImpl, callback as ComposableLambdaImpl, action as ComposableLambdaImpl,
                    secondaryAction as ComposableLambdaImpl, impl, updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
            3 -> {
                val impl = composer as ComposerImpl
                DeckDetailsScreenUI(
                    state as MutableState<*>, action as Function0<Unit>, secondaryAction as Function0<Unit>,
                    callback as Function1<Any?, Unit>, data as Function1<Any?, Unit>, extra as Function1<Any?, Unit>,
                    slot as Function0<Unit>, impl, updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
            4 -> {
                val impl = composer as ComposerImpl
                // state goes first and the Modifier from slot goes last, as in the classId 4
                // constructor.
                ScreenContent(
                    state as MutableState<*>, callback as Function1<Any?, Unit>, data as Function1<Any?, Unit>,
                    action as Function0<Unit>, secondaryAction as Function0<Unit>, extra as Function0<Unit>,
                    slot as Modifier, impl, updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
            5 -> {
                val impl = composer as ComposerImpl
                // This call needs the classId 5 constructor. Any other constructor leaves a
                // non-Loaded object in data, and the cast fails.
                LoadedState(
                    data as Loaded, state as ExtraListSpacerState, callback as Function1<Any?, Unit>,
                    action as Function0<Unit>, extra as Function1<Any?, Unit>, slot as Function1<Any?, Unit>,
                    secondaryAction as Function0<Unit>, impl, updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
            else -> {
                val impl = composer as ComposerImpl
                // The else branch runs for classId 6 and for any value not matched above, so an
                // unknown classId still ends up here and fails on the casts.
                SettingsScreenUI(
                    state as MutableState<*>, action as Function0<Unit>, secondaryAction as Function0<Unit>,
                    data as Function0<Unit>, extra as Function0<Unit>, callback as Function0<Unit>,
                    slot as ComposableLambdaImpl, impl, updateChangedFlags(changedFlags or 1)
                )
                return Unit
            }
        }
    }
}
