/*
 * Hosts a screen of collection list pages in a ViewPager2 that the user moves through only by
 * picking an entry in a spinner. The search field runs a query on the visible page, and each page
 * switch re-runs that query with the current text. An edit toggle switches the header between
 * normal and editing layouts, and items checked while editing are tracked here by collectionId.
 * Deletions go through the presenter, and its callback updates the page that started the delete
 * and the "all" page. An EventBus event on the main thread removes an item from the current page
 * without asking.
 */
package com.peldeno.cc.modules.collection.ui

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import butterknife.OnClick
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseSupportFragment
import com.peldeno.cc.common.event.CollectionEvent
import com.peldeno.cc.common.utils.KeyboardUtils
import com.peldeno.cc.data.entity.CollectionBean
import com.peldeno.cc.modules.collection.ICollectionUIAction
import com.peldeno.cc.modules.collection.adapter.CollectionAdapterMain
import com.peldeno.cc.modules.collection.adapter.CollectionPageAdapterMain
import com.peldeno.cc.modules.collection.presenter.CollectionPresenter
import kotlinx.android.synthetic.main.fragment_collection_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.jvm.JvmStatic

class CollectionFragmentMain : BaseSupportFragment<CollectionPresenter>(),
    AdapterView.OnItemSelectedListener, CollectionAdapterMain.ISelectItemAction,
    ICollectionUIAction {

    /**
     * Checked items keyed by collectionId, so checking an id twice keeps one entry; cleared on
     * every edit toggle and after a successful delete of that id.
     */
    private val beanHashMap = HashMap<Int, CollectionBean>()
    /**
     * Set only by the page-change callback; setEditingStatus uses it to choose both the target
     * page and the header label.
     */
    private var mPosition = 0
    /**
     * Order is fixed by initFragment and must match the spinner titles and the label mapping in
     * setEditingStatus: 0 all, 1 file, 2 image, 3 location, 4 text, 5 voice.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Passed to each page and to the page adapter at creation; the edit button only flips it
     * between 0 and 1.
     */
    private var editStatus = 0
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private val delayHandler = Handler()

    /**
     * Receives every deletion, whichever page started it.
     */
    lateinit var allFragment: CollectionListFragmentMain

    lateinit var fileFragment: CollectionListFragmentMain
    lateinit var imgFragment: CollectionListFragmentMain
    lateinit var locationFragment: CollectionListFragmentMain
    lateinit var textFragment: CollectionListFragmentMain
    lateinit var voiceFragment: CollectionListFragmentMain

    companion object {
        @JvmStatic
        fun newInstance(): CollectionFragmentMain {
            return CollectionFragmentMain()
        }
    }

    override fun isLazyInit(): Boolean {
        return false
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_collection_main
    }

    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        toolbar_title.text = context?.getString(R.string.collection)
        initSearchView()
        initSpinnerView()
        initFragment()
        // The adapter gets this same list, so it shows the pages built by initFragment; the
        // spinner and the pages must be built before this line.
        fragmentStateAdapter = CollectionPageAdapterMain(this,editStatus,requireContext(), arrayOf("","","","","",""),fragments)
        vp_content.adapter = fragmentStateAdapter
        vp_content.setCurrentItem(0, false)
        // Swiping is off, so the page changes only through onItemSelected.
        vp_content.isUserInputEnabled = false
        // Each page change applies the current edit state to the new page and re-runs its query
        // with the text in the search field, so the filter carries across pages.
        vp_content.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mPosition = position
                setEditingStatus(editStatus)
                (fragments[position] as CollectionListFragmentMain).queryCollectionData(et_content.text.toString())
            }
        })

        // After 300 ms the keyboard is hidden and the status is applied again; onDestroyView
        // cancels this if the view goes first.
        delayHandler.postDelayed({
            KeyboardUtils.hideSoftInput(et_content)
            setEditingStatus(editStatus)
        }, 300)
    }

    override fun initData() {
    }

    fun initSearchView() {
        et_content.setOnFocusChangeListener { _, _ -> }

        // Reacting only to ACTION_UP gives one query per Enter press; returning true consumes the
        // key.
        et_content.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                (fragments[vp_content.currentItem] as CollectionListFragmentMain).queryCollectionData(
                    et_content.text.toString()
                )
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(et_content)
                return@OnKeyListener true
            }
            false
        })
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable) {

                // An empty field re-runs the query with the empty text; a non-empty field only
                // shows the clear button, and searching waits for Enter.
                if (editable.isEmpty()) {
                    iv_search_clean.visibility = View.GONE
                    (fragments[vp_content.currentItem] as CollectionListFragmentMain).queryCollectionData(
                        et_content.text.toString()
                    )
                } else {
                    iv_search_clean.visibility = View.VISIBLE
                }

            }
        })
    }

    private fun initSpinnerView() {
        // Spinner position is passed straight to setCurrentItem, so this order must match the
        // fragments list.
        val strArrs = arrayOf(
            getString(R.string.collection_page_title_all),
            getString(R.string.collection_page_title_file),
            getString(R.string.collection_page_title_image),
            getString(R.string.collection_page_title_location),
            getString(R.string.collection_page_title_text),
            getString(R.string.collection_page_title_voice)
        )
        val adapter = ArrayAdapter(requireContext(), R.layout.item_spinner_list, strArrs)
        spinner_collection.adapter = adapter
        spinner_collection.onItemSelectedListener = this
    }

    private fun initFragment() {
        // Clearing first keeps a repeated call from appending a second set of pages.
        fragments.clear()
        // The first argument is -1 for the "all" page; the others are the contentType values
        // routed in deleteCollection, for example the image page gets 3 and contentType 3 goes to
        // imgFragment.
        allFragment = CollectionListFragmentMain.newInstance(-1,editStatus)
        allFragment.setSelectItemAction(this)
        fragments.add(allFragment)

        fileFragment = CollectionListFragmentMain.newInstance(4,editStatus)
        fileFragment.setSelectItemAction(this)
        fragments.add(fileFragment)

        imgFragment = CollectionListFragmentMain.newInstance(3,editStatus)
        imgFragment.setSelectItemAction(this)
        fragments.add(imgFragment)

        locationFragment = CollectionListFragmentMain.newInstance(5,editStatus)
        locationFragment.setSelectItemAction(this)
        fragments.add(locationFragment)

        textFragment = CollectionListFragmentMain.newInstance(1,editStatus)
        textFragment.setSelectItemAction(this)
        fragments.add(textFragment)

        // status 2 has no voice page
        if (editStatus != 2) {
            voiceFragment = CollectionListFragmentMain.newInstance(2,editStatus)
            voiceFragment.setSelectItemAction(this)
            fragments.add(voiceFragment)
        }
    }

    /**
     * The status is pushed to the page at mPosition before being stored. Status 0 restores the
     * label from mPosition (for example 2 gives the image title) and shows the spinner and search
     * bar with padding 0; status 1 hides the keyboard if shown, hides those controls and passes 1.
     * Any other value only updates the page and the field.
     */
    private fun setEditingStatus(isEditStatus: Int) {
        (fragments[mPosition] as CollectionListFragmentMain).setEditStatus(isEditStatus)
        editStatus = isEditStatus
        // 0: normal, 1: editing
        when (isEditStatus) {
            0 -> {
                when (mPosition) {
                    0 -> tv_switch.setText(R.string.collection_page_title_all)
                    1 -> tv_switch.setText(R.string.collection_page_title_file)
                    2 -> tv_switch.setText(R.string.collection_page_title_image)
                    3 -> tv_switch.setText(R.string.collection_page_title_location)
                    4 -> tv_switch.setText(R.string.collection_page_title_text)
                    5 -> tv_switch.setText(R.string.collection_page_title_voice)
                }
                tv_edit.setText(R.string.edit)
                tv_edit.setTextColor(resources.getColor(R.color.colorPrimary))
                tv_switch.visibility = View.VISIBLE
                iv_spn.visibility = View.VISIBLE
                spinner_collection.visibility = View.VISIBLE
                csl_search.visibility = View.VISIBLE
                (fragments[mPosition] as CollectionListFragmentMain).setRvContentPaddingBottom(0)

            }
            1 -> {
                if (com.blankj.utilcode.util.KeyboardUtils.isSoftInputVisible(requireActivity())) {
                    com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(requireActivity())
                }
                tv_edit.setText(R.string.cancel)
                tv_edit.setTextColor(resources.getColor(R.color.colorPrimary))
                tv_switch.visibility = View.GONE
                iv_spn.visibility = View.INVISIBLE
                spinner_collection.visibility = View.GONE
                csl_search.visibility = View.GONE
                (fragments[mPosition] as CollectionListFragmentMain).setRvContentPaddingBottom(1)

            }
        }
    }

    /**
     * Page updates run in the presenter's callback with the id as a Long. From the "all" page
     * (-1), the typed page is chosen by contentType, so 4 updates fileFragment; a contentType
     * outside 1 to 5 updates only the "all" page. From a typed page, that page and the "all" page
     * are updated.
     */
    fun deleteCollection(pageType: Int, collectionBean: CollectionBean) {
        presenter.deleteCollection(collectionBean.collectionId.toLong()) {
            if (pageType == -1) {
                allFragment.callbackDeleteCollection(collectionBean)
                when (collectionBean.contentType) {
                    1 -> textFragment.callbackDeleteCollection(collectionBean)
                    2 -> voiceFragment.callbackDeleteCollection(collectionBean)
                    3 -> imgFragment.callbackDeleteCollection(collectionBean)
                    4 -> fileFragment.callbackDeleteCollection(collectionBean)
                    5 -> locationFragment.callbackDeleteCollection(collectionBean)
                }
            } else {
                getCurrentCollectionPage().callbackDeleteCollection(collectionBean)
                allFragment.callbackDeleteCollection(collectionBean)
            }
            beanHashMap.remove(collectionBean.collectionId)
            refreshSelectCount()
        }
    }

    /**
     * Uses the pager's current item rather than mPosition.
     */
    fun getCurrentCollectionPage() = fragments[vp_content.currentItem] as CollectionListFragmentMain

    /**
     * Index 0 is the "all" page because initFragment adds it first.
     */
    fun getCollectionAllPage() = fragments[0] as CollectionListFragmentMain

    lateinit var fragmentStateAdapter: CollectionPageAdapterMain


    override fun createPresenter(): CollectionPresenter? {
        return CollectionPresenter()
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        vp_content.setCurrentItem(position, false)
        // The header label copies the spinner's text for the chosen position.
        tv_switch.text = parent?.getItemAtPosition(position).toString()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Membership is by collectionId, so another instance with the same id counts as checked.
     */
    override fun isCheckedItem(collectionBean: CollectionBean?): Boolean {
        return beanHashMap.containsKey(collectionBean!!.collectionId)
    }

    override fun checkItem(collectionBean: CollectionBean?) {
        beanHashMap[collectionBean!!.collectionId] = collectionBean
    }

    override fun cancelCheckItem(collectionBean: CollectionBean?) {
        beanHashMap.remove(collectionBean!!.collectionId)
    }

    override fun refreshSelectCount() {
    }

    override fun onDestroyView() {
        // Drops the pending delayed task so it cannot touch views after they are destroyed.
        delayHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded register in initView, which stops a recreated view from
        // registering twice.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; the first element of the event's data is deleted from the
     * current page without a confirmation step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CollectionEvent<CollectionBean>?) {

        val collectionListFragment = getCurrentCollectionPage()
        if (collectionListFragment != null) {
            var bean = if (event == null || event.getData() == null) null else  event.getData()!![0]
            collectionListFragment.deleteCollectionWithoutAsk(bean!!)
        }

    }

    /**
     * The spread operator turns the IntArray into the annotation's vararg ids.
     */
    @OnClick(*intArrayOf(R.id.iv_search_clean, R.id.cl_switch, R.id.tv_switch,R.id.tv_edit))
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_search_clean -> {
                // Setting empty text triggers afterTextChanged, which hides this button and
                // re-queries the current page.
                et_content.setText("")
            }
            R.id.cl_switch, R.id.tv_switch -> {
                // Both the container and the label open the spinner's dropdown.
                spinner_collection.performClick()
            }
            R.id.tv_edit ->{
                // Either branch clears the checks held here and on the current page, then flips
                // between 0 and 1; any other status is left unchanged.
                if (editStatus == 0) {
                    beanHashMap.clear()
                    val collectionListFragment =getCurrentCollectionPage()
                    collectionListFragment?.clearCheckItem()
                    setEditingStatus(1)
                } else if (editStatus == 1) {
                    beanHashMap.clear()
                    val collectionListFragment =getCurrentCollectionPage()
                    collectionListFragment?.clearCheckItem()
                    setEditingStatus(0)
                }
            }
        }
    }

}
