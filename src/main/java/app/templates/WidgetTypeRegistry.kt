/*
 * Keeps one MutableLiveData of TemplateListState per widget type, built once when the object is
 * first touched. The recommended list is filtered to templates whose widget type TemplateRegistry
 * knows, while every other type takes its list straight from WidgetTemplates.getTemplatesByType.
 * The states are filled and registered one after another through ViewUtils.putLiveData, and
 * getLiveData hands the stored LiveData to callers.
 */
package app.templates

import androidx.lifecycle.MutableLiveData
import app.bundle.ViewUtils
import app.model2.TemplateRegistry
import app.model2.WidgetType

object WidgetTypeRegistry {

	private val defaultMap: HashMap<WidgetType, MutableLiveData<TemplateListState>> by lazy {
		HashMap<WidgetType, MutableLiveData<TemplateListState>>()
	}

	/**
	 * Starts at capacity 6 but grows as needed; the init block registers 27 types.
	 */
	private val typeLiveDataMap = HashMap<WidgetType, MutableLiveData<TemplateListState>>(6)

	/**
	 * Runs once, on first access to WidgetTypeRegistry, so every template list is read from
	 * WidgetTemplates at that moment.
	 */
	init {
		typeLiveDataMap.clear()
		val recommendTemplates = WidgetTemplates.recommendTemplates
		// WidgetTemplates.recommendTemplates must be non-null here, otherwise the !! throws. The
		// copy keeps only non-null entries whose widgetType TemplateRegistry.find resolves; from
		// [a, null, b] where b's type is unknown to the registry, only [a] stays.
		val state = TemplateListState().apply {
			validTemplates = (if (recommendTemplates != null) {
				ArrayList(recommendTemplates)
			} else {
				null
			})!!.filterTo(ArrayList()) { it != null && TemplateRegistry.getInstance().find(it.widgetType) != null }
		}
		// Each helper call registers the state under its type and yields the state for the next type
		ViewUtils.putLiveData(
			state,
			typeLiveDataMap,
			WidgetType.Recommend
		).apply {
			// Each link sets validTemplates on the state the previous putLiveData returned and
			// then registers it under the type whose list was just set, so a type's list and its
			// key must stay in the same link when reordering.
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Calendar)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Calendar) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Timer)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Timer) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Text)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Text) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Image)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Image) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Clock)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Clock) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Combination)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Combination) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.PhotoFrame)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.PhotoFrame) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.LoverAvatar)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.LoverAvatar) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Gif)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Gif) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.SCHEDULE)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.SCHEDULE) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.MimeTec)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.MimeTec) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Shortcut)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Shortcut) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Task)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Task) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Panel)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Panel) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Dashboard)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Dashboard) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Pixel)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Pixel) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Astronomy)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Astronomy) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Constellation)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Constellation) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.New)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.New) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Drink)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Drink) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.HistoryToday)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.HistoryToday) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Mood)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Mood) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Work)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Work) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Muyu)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Muyu) }.apply {
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Interactive)
		}.let { ViewUtils.putLiveData(it, typeLiveDataMap, WidgetType.Interactive) }.apply {
			// Release ends the chain, so no following state is needed: its state is wrapped in a
			// new MutableLiveData and stored directly instead of through putLiveData.
			validTemplates = WidgetTemplates.getTemplatesByType(WidgetType.Release)
		}.let {
			typeLiveDataMap[WidgetType.Release] = MutableLiveData(it)
		}
	}

	/**
	 * Returns the registered LiveData, or for a type not in the map a fresh, unstored
	 * MutableLiveData with no value, so each such call yields a different instance and values set
	 * on one are not seen by later callers.
	 */
	fun getLiveData(recommend: WidgetType): MutableLiveData<TemplateListState> {
		return typeLiveDataMap[recommend] ?: MutableLiveData<TemplateListState>()
	}
}
