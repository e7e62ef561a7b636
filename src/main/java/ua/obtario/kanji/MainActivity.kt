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
import kotlinx.coroutines.flow.drop
import kotlinx.serialization.json.Json
import ua.obtario.kanji.core.ApiRequestIssue
import ua.obtario.kanji.core.backup.PlatformFileAndroid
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
    data class Edit(val deckId: Long?) : Screen
    data class Practice(val deckId: Long) : Screen
}

private const val DATABASE = "userdata.db"
private const val SIDE_TABS_ROW = 1L

/** The app's data, stand-ins and screen states; each database write bumps [version]. */
class Kanji(private val context: Context) {
    val signIn = SignIn()
    val billing = Billing()
    val server = SyncServer()
    private var driver = AndroidSqliteDriver(UserDataSchema, context, DATABASE)
    var queries = UserDataQueries(driver)
    private val preferences = context.getSharedPreferences("sync", Context.MODE_PRIVATE)
    val backStack = mutableStateOf(listOf<Screen>(Screen.Home))
    val tab = mutableStateOf(HomeScreenTab.Decks)
    val syncing = mutableStateOf(false)
    val sideTabs = mutableStateOf(readSideTabs())
    val issue = mutableStateOf(ApiRequestIssue())
    val version = mutableIntStateOf(0)

    fun push(screen: Screen) { backStack.value += screen }

    fun pop() { backStack.value = backStack.value.dropLast(1) }

    fun changed() { version.intValue++ }

    private fun readSideTabs() = queries.getUserData().find { it.id == SIDE_TABS_ROW }?.properties == "true"

    fun saveSideTabs(on: Boolean) =
        queries.insertUserData(BindUserDataRow(SIDE_TABS_ROW, "preferences", "side_tabs", on.toString(), System.currentTimeMillis()))

    fun decks(): DecksState {
        val yesterday = LocalDate.now(ZoneOffset.UTC).minusDays(1).toString()
        val streak = queries.getReviewStreaks().firstOrNull()?.takeIf { it.end_date!! >= yesterday }?.sequence_length
        return DecksState(queries.getDecks(), streak ?: 0)
    }

    fun details(deckId: Long) = DeckDetails(
        queries.getDecks().first { it.id == deckId }, queries.getReviewHistoryStatsForKeys(characters(deckId)),
        queries.getDeckCards(deckId).associateBy { it.key }, queries.getDeckAverageGrade(deckId, System.currentTimeMillis() - 7 * 86_400_000L),
    )

    fun characters(deckId: Long?) = queries.getDeckEntries(deckId ?: 0).map { it.character }

    /** Writes the deck and its characters; a deck without a name is not saved. */
    fun save(deck: Loaded): Boolean {
        if (deck.name.isBlank()) return false
        queries.transaction {
            val id = deck.deckId?.also { queries.renameDeck(it, deck.name) } ?: queries.insertDeck(deck.name)
            val old = characters(id)
            (old - deck.characters.toSet()).forEach { queries.deleteDeckEntry(id, it) }
            (deck.characters - old.toSet()).forEach { queries.insertDeckEntry(id, it) }
        }
        changed()
        return true
    }

    fun grade(deckId: Long, character: String, shownAt: Long, grade: Long) {
        val now = System.currentTimeMillis()
        queries.insertReview(Review_history(character, 0, now, now - shownAt, grade, if (grade == 1L) 1 else 0, deckId))
        changed()
    }

    fun export(file: PlatformFileAndroid) = reopen { file.openOutputStream(context).use(it.inputStream()::copyTo) }

    fun import(file: PlatformFileAndroid) = reopen { file.openInputStream(context).use { input -> it.outputStream().use(input::copyTo) } }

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

    val syncInfo get() = preferences.getString("info", null)?.let { Json.decodeFromString<PreferencesSyncDataInfo>(it) }

    /** Uploads the user_data rows, or downloads the server's when its dataVersion is newer; off the main thread. */
    fun sync() {
        syncing.value = true
        thread {
            try {
                val account = signIn.email
                val remote = server.info(account)
                val info = if (remote != null && remote.dataVersion > (syncInfo?.dataVersion ?: 0)) {
                    server.rows(account).forEach(queries::insertUserData)
                    sideTabs.value = readSideTabs()
                    remote
                } else server.upload(account, queries.getUserData())
                preferences.edit().putString("info", Json.encodeToString(info)).apply()
                issue.value = ApiRequestIssue()
            } catch (e: Exception) {
                issue.value = ApiRequestIssue(e.message)
            } finally {
                syncing.value = false
                changed()
            }
        }
    }
}

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MaterialTheme { Surface { App(applicationContext) } } }
    }
}

@Composable
fun App(context: Context) {
    val app = remember { Kanji(context) }
    LaunchedEffect(app) { snapshotFlow { app.sideTabs.value }.drop(1).collect(app::saveSideTabs) }
    val export = rememberLauncherForActivityResult(CreateDocument("application/octet-stream"), FilePickResultHandler(PickedFileHandler(app::export)))
    val import = rememberLauncherForActivityResult(OpenDocument(), FilePickResultHandler(PickedFileHandler(app::import)))
    val openAccount = { app.signIn.signIn(); app.push(Screen.Account) }
    val create = { app.push(Screen.Edit(null)) }
    app.version.intValue
    val screen = app.backStack.value.last()
    CompositionLocalProvider(LocalWide provides app.sideTabs) {
        Column {
            NavigationIcon(app.backStack, app::pop, currentComposer, 0)
            when (screen) {
                Screen.Home -> HomeScreenUI(
                    HomeScreenTab.entries, app.tab, app.syncing, { app.tab.value = it as HomeScreenTab }, app::sync, openAccount,
                    slot {
                        if (app.tab.value == HomeScreenTab.Decks) ScreenContent(
                            mutableStateOf(app.decks()), { app.push(Screen.Details(it as Long)) }, { app.push(Screen.Practice(it as Long)) },
                            create, create, create, Modifier, currentComposer, 0,
                        ) else SettingsScreenUI(
                            app.sideTabs, { export.launch("kanji-backup.db") }, { import.launch(arrayOf("*/*")) }, app::sync, openAccount,
                            { app.sideTabs.value = !app.sideTabs.value },
                            slot { Text("Last sync: " + (app.syncInfo?.let { "version ${it.dataVersion}" } ?: "never")) }, currentComposer, 0,
                        )
                    },
                    currentComposer, 0,
                )
                Screen.Account -> AccountScreenSignedIn(
                    app.signIn.email.orEmpty(), app.billing.subscription(), app.issue.value, { app.billing.purchase(); app.changed() },
                    { app.signIn.signOut(); app.pop() }, app::sync, { _, _, _ -> }, currentComposer, 0,
                )
                is Screen.Details -> DeckDetailsScreenUI(
                    mutableStateOf(app.details(screen.deckId)), app::pop, { app.push(Screen.Edit(screen.deckId)) },
                    { app.push(Screen.Practice(screen.deckId)) }, { app.queries.deleteDeckEntry(screen.deckId, it as String); app.changed() },
                    { app.push(Screen.Practice(screen.deckId)) }, { app.queries.deleteDecks(listOf(screen.deckId)); app.pop(); app.changed() },
                    currentComposer, 0,
                )
                is Screen.Edit -> {
                    val deck = remember(screen) {
                        mutableStateOf(Loaded(screen.deckId, app.queries.getDecks().find { it.id == screen.deckId }?.name.orEmpty(), app.characters(screen.deckId)))
                    }
                    LoadedState(
                        deck.value, ExtraListSpacerState(80.dp), { deck.value = deck.value.copy(name = it as String) }, { if (app.save(deck.value)) app.pop() },
                        { text ->
                            val added = (text as String).codePoints().toArray().map { String(Character.toChars(it)) }.filter(String::isNotBlank)
                            deck.value = deck.value.copy(characters = (deck.value.characters + added).distinct())
                        },
                        { deck.value = deck.value.copy(characters = deck.value.characters - it as String) }, app::pop, currentComposer, 0,
                    )
                }
                is Screen.Practice -> PracticeScreen(app.characters(screen.deckId), { character, shownAt, grade -> app.grade(screen.deckId, character, shownAt, grade) }, app::pop)
            }
        }
    }
}
