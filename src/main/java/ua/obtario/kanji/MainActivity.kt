/*
 * Wires the app together: Kanji owns the SQLite user-data database, the sign-in, billing and sync
 * objects, and the Compose state that the screens read. Screens are entries on backStack; App
 * renders only the last entry and moves between screens with push and pop. Every database write
 * ends in changed(), which bumps version; App reads version, so the next composition re-queries
 * decks, details and characters. export and import close the driver, copy the database file and
 * reopen it. sync runs on a worker thread and either downloads newer remote user_data rows or
 * uploads the local ones.
 */
package ua.obtario.kanji

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.*
import androidx.activity.result.contract.ActivityResultContracts.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import java.io.File
import java.time.*
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json
import ua.obtario.kanji.core.*
import ua.obtario.kanji.core.backup.*
import ua.obtario.kanji.core.user_data.preferences.PreferencesSyncDataInfo
import ua.obtario.kanji.core.userdata.db.*
import ua.obtario.kanji.presentation.common.*
import ua.obtario.kanji.presentation.screen.main.screen.account.*
import ua.obtario.kanji.presentation.screen.main.screen.deck_details.*
import ua.obtario.kanji.presentation.screen.main.screen.deck_edit.*
import ua.obtario.kanji.presentation.screen.main.screen.deck_edit.DeckEditScreenContract.ScreenState.Loaded
import ua.obtario.kanji.presentation.screen.main.screen.decks.*
import ua.obtario.kanji.presentation.screen.main.screen.home.*
import ua.obtario.kanji.presentation.screen.main.screen.practice.*
import ua.obtario.kanji.presentation.screen.main.screen.settings.*
import ua.obtario.kanji.stubs.*

sealed interface Screen {
    data object Home : Screen
    data object Account : Screen
    data class Details(val deckId: Long) : Screen
    // A null deckId opens the editor for a deck not yet saved, which save then inserts.
    data class Edit(val deckId: Long?) : Screen
    data class Practice(val deckId: Long) : Screen
}

/**
 * The driver opens this file name, and reopen copies the file it resolves through getDatabasePath,
 * so both must name the same database.
 */
private const val DATABASE = "userdata.db"

class Kanji(private val context: Context) {
    val signIn = SignIn()
    val billing = Billing()
    val server = SyncServer()
    /**
     * This is a var because reopen replaces the driver after a backup copy. queries is rebuilt
     * with it, so callers must read queries again rather than keep an old instance.
     */
    private var driver = AndroidSqliteDriver(UserDataSchema, context, DATABASE)
    var queries = UserDataQueries(driver)
    /**
     * Holds only the JSON sync info, stored under the key "info".
     */
    private val preferences = context.getSharedPreferences("sync", Context.MODE_PRIVATE)
    /**
     * Starts with Home alone. App shows the last entry, and NavigationIcon offers Back only when
     * more than one entry is present.
     */
    val backStack = mutableStateOf(listOf<Screen>(Screen.Home))
    val tab = mutableStateOf(HomeScreenTab.Decks)
    val syncing = mutableStateOf(false)
    /**
     * Read from the database at construction, again after reopen, and again after a sync download,
     * since those replace user_data.
     */
    val sideTabs = mutableStateOf(readSideTabs())
    /**
     * An issue with a null message means no sync has failed since the last success, or none has
     * run yet.
     */
    val issue = mutableStateOf(ApiRequestIssue())
    /**
     * Bumped by changed(). App reads it, so any bump recomposes the screen and re-runs its
     * queries.
     */
    val version = mutableIntStateOf(0)

    /**
     * Assigns a new list rather than mutating the old one, so the state change is observed.
     */
    fun push(screen: Screen) { backStack.value += screen }
    fun pop() { backStack.value = backStack.value.dropLast(1) }
    fun changed() { version.intValue++ }
    fun close() = driver.close()

    /**
     * True only when the user_data row with id 1 has properties exactly "true"; saveSideTabs
     * writes that row.
     */
    private fun readSideTabs() = queries.getUserData().any { it.id == 1L && it.properties == "true" }

    fun saveSideTabs(on: Boolean) {
        // Row id 1 is replaced on each call because insertUserData uses INSERT OR REPLACE. The
        // timestamp is the time of this change.
        queries.insertUserData(BindUserDataRow(1L, "preferences", "side_tabs", "$on", now()))
        sideTabs.value = on
    }

    /**
     * The streak is the newest run of review days, kept only if it ended yesterday or later in
     * UTC. ISO date strings compare in calendar order. Example: a run that ended two days ago
     * gives 0.
     */
    fun decks() = DecksState(
        queries.getDecks(),
        queries.getReviewStreaks().firstOrNull()?.takeIf { it.end_date!! >= "${LocalDate.now(ZoneOffset.UTC).minusDays(1)}" }?.sequence_length ?: 0,
    )

    /**
     * The deck must exist, since first looks it up by id. The average covers reviews since 7 ×
     * 86,400,000 = 604,800,000 ms before now.
     */
    fun details(deckId: Long) = with(queries) {
        DeckDetails(
            getDecks().first { it.id == deckId }, getReviewHistoryStatsForKeys(characters(deckId)),
            getDeckCards(deckId).associateBy { it.key }, getDeckAverageGrade(deckId, now() - 7 * 86_400_000L),
        )
    }

    /**
     * A null id, used for an unsaved deck, queries deck 0. Entries come back in rowid order.
     */
    fun characters(deckId: Long?) = queries.getDeckEntries(deckId ?: 0).map { it.character }

    /**
     * Returns false for a blank name without writing, so the editor stays open. Otherwise it
     * writes the deck in one transaction and returns true.
     */
    fun save(deck: Loaded): Boolean {
        if (deck.name.isBlank()) return false
        with(queries) {
            transaction {
                // An existing deck is renamed. A new deck is inserted, and its generated id is
                // used for the entries.
                val id = deck.deckId?.also { renameDeck(it, deck.name) } ?: insertDeck(deck.name)
                // Only the difference is written. With old [日, 本] and new [本, 人], 日 is deleted and
                // 人 is inserted, while 本 keeps its row and place.
                val old = characters(id)
                (old - deck.characters.toSet()).forEach { deleteDeckEntry(id, it) }
                (deck.characters - old.toSet()).forEach { insertDeckEntry(id, it) }
            }
        }
        changed()
        return true
    }

    /**
     * Returns the grading callback for PracticeScreen, bound to one deck. Duration is the time
     * since the card was shown, and mistakes is 1 only for grade 1, the Again button.
     */
    fun grade(deckId: Long) = { character: String, shownAt: Long, grade: Long ->
        queries.insertReview(Review_history(character, 0, now(), now() - shownAt, grade, if (grade == 1L) 1 else 0, deckId))
        changed()
    }

    /**
     * Streams the database file, with the driver closed, into the picked document.
     */
    fun export(file: PlatformFileAndroid) = reopen { file.openOutputStream(context).use(it.inputStream()::copyTo) }

    /**
     * Overwrites the database file with the picked document's bytes.
     */
    fun import(file: PlatformFileAndroid) = reopen { file.openInputStream(context).use { input -> it.outputStream().use(input::copyTo) } }

    /**
     * Closes the driver before block touches the file. The finally clause reopens it even if the
     * copy throws, so queries works again; side tabs are re-read and version is bumped because the
     * data may have changed.
     */
    private fun reopen(block: (File) -> Unit) {
        driver.close()
        try {
            block(context.getDatabasePath(DATABASE))
        } finally {
            driver = AndroidSqliteDriver(UserDataSchema, context, DATABASE)
            queries = UserDataQueries(driver)
            sideTabs.value = readSideTabs()
            changed()
        }
    }

    /**
     * Null until a successful sync has stored info.
     */
    val syncInfo get() = preferences.getString("info", null)?.let { Json.decodeFromString<PreferencesSyncDataInfo>(it) }

    /**
     * Returns at once; syncing stays true until the worker thread finishes.
     */
    fun sync() {
        syncing.value = true
        thread {
            issue.value = try {
                val remote = server.get(signIn.email)
                // Downloads only when the server holds data with a higher version than the last
                // stored one, or than 0 if none is stored. Example: local 1 and remote 2 download,
                // while equal versions upload. Downloaded rows replace local rows by id.
                val info = if (remote != null && remote.first.dataVersion > (syncInfo?.dataVersion ?: 0)) {
                    remote.second.forEach(queries::insertUserData)
                    sideTabs.value = readSideTabs()
                    remote.first
                } else server.upload(signIn.email, queries.getUserData())
                // Stored only on success, so a failed sync leaves the old version for the next
                // comparison.
                preferences.edit().putString("info", Json.encodeToString(info)).apply()
                ApiRequestIssue()
            } catch (e: Exception) {
                ApiRequestIssue(e.message)
            }
            // changed() runs before syncing turns false, so code waiting on syncing sees the
            // bumped version.
            changed()
            syncing.value = false
        }
    }
}

/**
 * Wall-clock milliseconds since the epoch, used for timestamps and durations.
 */
private fun now() = System.currentTimeMillis()

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // remember keeps one Kanji for this composition, and DisposableEffect closes its
            // driver when the content leaves.
            val app = remember { Kanji(applicationContext) }
            DisposableEffect(app) { onDispose(app::close) }
            // LocalWide carries the sideTabs state down to ScreenLayout, which places the tabs by
            // it.
            CompositionLocalProvider(LocalWide provides app.sideTabs) { Column { app.App() } }
        }
    }
}

@Composable
fun Kanji.App() {
    // Export suggests the file name kanji-backup.db. Picked files reach export or import, which
    // both replace or copy the database file.
    val export = rememberLauncherForActivityResult(CreateDocument("application/octet-stream"), FilePickResultHandler(PickedFileHandler(::export)))
    val import = rememberLauncherForActivityResult(OpenDocument(), FilePickResultHandler(PickedFileHandler(::import)))
    // Signs in before showing the account screen.
    val openAccount = { signIn.signIn(); push(Screen.Account) }
    val create = { push(Screen.Edit(null)) }
    // Read only to subscribe this composition to version, so changed() makes it recompose and
    // query again.
    version.intValue
    NavigationIcon(backStack, ::pop, currentComposer, 0)
    when (val screen = backStack.value.last()) {
        Screen.Home -> HomeScreenUI(
            HomeScreenTab.entries, tab, syncing, { tab.value = it as HomeScreenTab }, ::sync, openAccount,
            slot {
                // decks() runs on each composition, so new data appears after changed(). All three
                // create actions open an empty editor.
                if (tab.value == HomeScreenTab.Decks) ScreenContent(
                    mutableStateOf(decks()), { push(Screen.Details(it as Long)) }, { push(Screen.Practice(it as Long)) },
                    create, create, create, Modifier, currentComposer, 0,
                ) else SettingsScreenUI(
                    sideTabs, { export.launch("kanji-backup.db") }, { import.launch(arrayOf("*/*")) }, ::sync, openAccount,
                    { saveSideTabs(!sideTabs.value) },
                    slot { Text("Last sync: " + (syncInfo?.let { "version ${it.dataVersion}" } ?: "never")) }, currentComposer, 0,
                )
            },
            currentComposer, 0,
        )
        // Purchasing calls changed(), so the subscription is read again on the next composition.
        Screen.Account -> AccountScreenSignedIn(
            signIn.email.orEmpty(), billing.subscription(), issue.value, { billing.purchase(); changed() },
            { signIn.signOut(); pop() }, ::sync, { _, _, _ -> }, currentComposer, 0,
        )
        is Screen.Details -> screen.deckId.let { id ->
            val practise = { _: Any? -> push(Screen.Practice(id)) }
            // The practise lambda serves both the practise button and character clicks. Removing a
            // character writes directly and calls changed(); deleting the deck pops first and then
            // bumps version.
            DeckDetailsScreenUI(
                mutableStateOf(details(id)), ::pop, { push(Screen.Edit(id)) }, practise, { queries.deleteDeckEntry(id, it as String); changed() }, practise,
                { queries.deleteDecks(listOf(id)); pop(); changed() }, currentComposer, 0,
            )
        }
        is Screen.Edit -> {
            // Keyed on screen, so the draft survives recompositions from version bumps but is
            // reloaded for a different Edit entry. A null id gives an empty name.
            var deck by remember(screen) {
                mutableStateOf(Loaded(screen.deckId, queries.getDecks().find { it.id == screen.deckId }?.name.orEmpty(), characters(screen.deckId)))
            }
            // Added input is split by code point, so a character outside the BMP stays whole;
            // blanks are dropped and duplicates removed. Example: deck [日] plus input "日本 日" gives
            // [日, 本].
            LoadedState(
                deck, ExtraListSpacerState(80.dp), { deck = deck.copy(name = it as String) }, { if (save(deck)) pop() },
                { text -> deck = deck.copy(characters = (deck.characters + (text as String).codePoints().toArray().map { String(Character.toChars(it)) }.filter(String::isNotBlank)).distinct()) },
                { deck = deck.copy(characters = deck.characters - it as String) }, ::pop, currentComposer, 0,
            )
        }
        is Screen.Practice -> PracticeScreen(characters(screen.deckId), grade(screen.deckId), ::pop)
    }
}
