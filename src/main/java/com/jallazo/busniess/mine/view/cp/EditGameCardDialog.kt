/*
 * Shows a full-width dialog, anchored to the bottom of the screen, where the user picks one area,
 * one system and one grade for a game card, and reports the picks as JSON. The constructor
 * inflates the layout, sizes the top image and builds three grids whose click handlers keep a
 * single selection each. Callers then use showDialog to store the bean and listener, preselect
 * matching options and show the dialog. Saving compares the current picks with the stored bean and
 * calls onSave only when one differs. The three lists are shared by the adapters, fillData,
 * computeDataChanged and buildSelectedJson.
 */
package com.jallazo.busniess.mine.view.cp

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xyz.wocwoc.R
import com.jallazo.business.common.toast.ToastUtils
import com.jallazo.business.common.view.dialog.BaseDialog
import com.jallazo.business.ui.DensityUtils
import com.jallazo.business.widget.GridSpaceItemDecoration
import com.jallazo.busniess.mine.userprofile.UserProfileBean.InterestTopicBean
import com.jallazo.busniess.userdata.config.GameConfig
import com.jallazo.busniess.userdata.adapter.GameLevelAdapter
import com.jallazo.busniess.userdata.listener.LevelClickListener
import com.jallazo.busniess.userdata.bean.GameLevelBean
import com.jallazo.lib.common.utils.ScreenUtils
import com.jallazo.lib.common.utils.StringUtils

import org.json.JSONArray
import org.json.JSONObject

class EditGameCardDialog @JvmOverloads constructor(context : Context, theme : Int = R.style.Dialog_Fullscreen) : BaseDialog(context,theme){
    /**
     * listener and topicBean stay null until showDialog runs, so Save and close do nothing through
     * the listener before that.
     */
    private var listener : GameCardListener? = null
    private var areasAdapter : GameLevelAdapter? = null
    private var sysAdapter : GameLevelAdapter? = null
    private var levelAdapter : GameLevelAdapter? = null
    private var topicBean : InterestTopicBean? = null
    /**
     * Each adapter is given one of these lists and they are only changed in place, so
     * notifyDataSetChanged shows each change without a new adapter.
     */
    private var areasList : MutableList<GameLevelBean> = mutableListOf()
    private val sysList : MutableList<GameLevelBean> = mutableListOf()
    private val levelList : MutableList<GameLevelBean> = mutableListOf()


    init {
        initView()
    }


    private fun initView() {
        // The content view must be set before any findViewById below, because the views come from
        // this inflated layout.
        setContentView(getView())
        initWindow()
        // Keeps a 375:70 ratio for the top image. For example, a 1080 px screen with 32 dp equal
        // to 96 px gives width 984 and height 984*70/375 = 183 after integer division.
        val width = ScreenUtils.getScreenWidth(mContext) - DensityUtils.dipToPx(32)
        val layoutParams = findViewById<ImageView>(R.id.iv_top_bg).layoutParams as RelativeLayout.LayoutParams
        val height = width * 70 / 375
        layoutParams.height = height
        findViewById<ImageView>(R.id.iv_top_bg).layoutParams = layoutParams
        // area2 gets id 1, while area1 keeps whatever default id GameLevelBean has.
        val area1 = GameLevelBean()
        area1.name = GameConfig.AREAS[0]
        val area2 = GameLevelBean()
        area2.setId(1)
        area2.name = GameConfig.AREAS[1]
        areasList.clear()
        areasList.add(area1)
        areasList.add(area2)
        findViewById<RecyclerView>(R.id.areas_recyclerView).layoutManager = GridLayoutManager(context,2)
        findViewById<RecyclerView>(R.id.areas_recyclerView).addItemDecoration(GridSpaceItemDecoration(2,DensityUtils.dipToPx(5),DensityUtils.dipToPx(15)))
        areasAdapter = GameLevelAdapter(areasList)
        findViewById<RecyclerView>(R.id.areas_recyclerView).adapter = areasAdapter
        // Single selection: every item is cleared, then the clicked item is marked and the whole
        // grid is redrawn.
        areasAdapter?.setClickListener(object : LevelClickListener {
            override fun onLevelClick(position: Int, item: GameLevelBean) {
                val len = areasList.size
                for(i in 0 until len){
                    areasList[i].isSelected = false
                }
                item.isSelected = true
                areasAdapter?.notifyDataSetChanged()
            }
        })

        val game1 = GameLevelBean()
        game1.name = GameConfig.SYSTEMS[1]
        val game2 = GameLevelBean()
        game2.setId(1)
        game2.name = GameConfig.SYSTEMS[0]
        sysList.clear()
        sysList.add(game1)
        sysList.add(game2)
        findViewById<RecyclerView>(R.id.sys_recyclerView).layoutManager = GridLayoutManager(context,2)
        findViewById<RecyclerView>(R.id.sys_recyclerView).addItemDecoration(GridSpaceItemDecoration(2,DensityUtils.dipToPx(5),DensityUtils.dipToPx(15)))
        sysAdapter = GameLevelAdapter(sysList)
        findViewById<RecyclerView>(R.id.sys_recyclerView).adapter = sysAdapter
        sysAdapter?.setClickListener(object : LevelClickListener {
            override fun onLevelClick(position: Int, item: GameLevelBean) {
                val len = sysList.size
                for(i in 0 until len){
                    sysList[i].isSelected = false
                }
                item.isSelected = true
                sysAdapter?.notifyDataSetChanged()
            }
        })


        // The level grid has three columns and starts empty. fillData fills it once a bean is
        // known.
        val level = GridLayoutManager(context,3)
        findViewById<RecyclerView>(R.id.level_recyclerView).layoutManager = level
        findViewById<RecyclerView>(R.id.level_recyclerView).addItemDecoration(GridSpaceItemDecoration(3,DensityUtils.dipToPx(5),DensityUtils.dipToPx(10)))
        levelAdapter = GameLevelAdapter(levelList)
        findViewById<RecyclerView>(R.id.level_recyclerView).adapter = levelAdapter
        levelAdapter?.setClickListener(object : LevelClickListener {
            override fun onLevelClick(position: Int, item: GameLevelBean) {
                val len = levelList.size
                for(i in 0 until len){
                    levelList[i].isSelected = false
                }
                item.isSelected = true
                levelAdapter?.notifyDataSetChanged()
            }
        })

        // Dismisses first, then tells the listener.
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                dismiss()
                listener?.onClose()
            }
        })
        // Save does not dismiss the dialog. Only the listener hears of a change; otherwise a toast
        // is shown.
        findViewById<TextView>(R.id.tv_game_type_save)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if(computeDataChanged()){
                    listener?.onSave(buildSelectedJson())
                }else{
                    ToastUtils.showToast("数据未改变")
                }
            }
        })
    }

    /**
     * Selects each area or system whose name equals the bean's field. If nothing matches, that
     * grid has no selection. The level list is rebuilt on every call, so repeated showDialog calls
     * do not pile up items.
     */
    private fun fillData(data: InterestTopicBean) {
        val len = areasList.size
        for(i in 0 until len){
            val item = areasList[i]
            item.isSelected = TextUtils.equals(data.areas,item.name)
        }
        areasAdapter?.notifyDataSetChanged()
        val sysLen = sysList.size
        for(i in 0 until sysLen){
            val item = sysList[i]
            item.isSelected = TextUtils.equals(data.systems,item.name)
        }
        sysAdapter?.notifyDataSetChanged()
        // Only an id of 1 picks WZ_LEVEL and its background. Any other result goes to the
        // HEPING_LEVEL branch.
        val id = StringUtils.toInt(data.id)
        levelList.clear()
        if(id == 1){
            val array = GameConfig.WZ_LEVEL
            for(index in array.indices){
                val item = GameLevelBean()
                // Each level gets its array index as its id, so ids run 0..size-1.
                item.setId(index)
                val name = array[index]
                item.isSelected = TextUtils.equals(data.grades,name)
                item.name = name
                levelList.add(item)
            }
            findViewById<ImageView>(R.id.iv_top_bg)?.setImageResource(R.drawable.bg_edit_game_wangzhe)
        }else{
            val array = GameConfig.HEPING_LEVEL
            for(index in array.indices){
                val item = GameLevelBean()
                item.setId(index)
                val name = array[index]
                item.isSelected = TextUtils.equals(data.grades,name)
                item.name = name
                levelList.add(item)
            }
            findViewById<ImageView>(R.id.iv_top_bg)?.setImageResource(R.drawable.bg_edit_game_heping)
        }
        levelAdapter?.notifyDataSetChanged()
    }

    // True when any selected option differs from the bean being edited.
    private fun computeDataChanged(): Boolean {

        // For each list, only the first selected item is compared, then the loop stops. A list
        // with no selection never marks a change. For example, bean areas "A" with area "B"
        // selected gives true, even if the other lists match.
        var changed = false
        for(item in areasList){
            if(item.isSelected){
               if(!TextUtils.equals(item.name,topicBean?.areas)){
                   changed = true
               }
                break
            }
        }
        for(item in sysList){
            if(item.isSelected){
                if(!TextUtils.equals(item.name,topicBean?.systems)){
                    changed = true
                }
                break
            }
        }
        for(item in levelList){
            if(item.isSelected){
                if(!TextUtils.equals(item.name,topicBean?.grades)){
                    changed = true
                }
                break
            }
        }
        return changed
    }


    /**
     * Must be called before Save is useful, because topicBean is the baseline for
     * computeDataChanged and the id source for the JSON.
     */
    fun showDialog(bean : InterestTopicBean, listener: GameCardListener){
        this.listener = listener
        this.topicBean = bean
        fillData(bean)
        show()
    }


    interface GameCardListener{
        fun onClose()
        fun onSave(json : String)
    }

    /**
     * Returns an array holding one object, shaped like
     * [{"id":…,"areas":…,"systems":…,"grades":…}]. A key is left out when its list has no
     * selection, and "id" is left out when topicBean is null.
     */
    private fun buildSelectedJson(): String{
        val jsonArray  = JSONArray()
        val jsonObject = JSONObject()
        topicBean?.let { jsonObject.put("id",it.id) }
        // If a put inside the try throws, the object is never added to the array and "[]" is
        // returned.
        try {
            for(item in areasList){
                if(item.isSelected){
                    jsonObject.put("areas",item.name)
                    break
                }
            }
            for(item in sysList){
                if(item.isSelected){
                    jsonObject.put("systems",item.name)
                    break
                }
            }
            for(item in levelList){
                if(item.isSelected){
                    jsonObject.put("grades",item.name)
                    break
                }
            }
            jsonArray.put(jsonObject)
        }catch (e : Exception){
            e.printStackTrace()
        }
        return jsonArray.toString()
    }

    /**
     * Bottom gravity plus MATCH_PARENT width and WRAP_CONTENT height make the dialog a full-width
     * bottom sheet. A touch outside cancels it.
     */
    private fun initWindow(){
        val window = this.window
        if(null != window) {
            window.setGravity(Gravity.BOTTOM)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }
        setCanceledOnTouchOutside(true)
    }

    private fun getView(): View {
      // Inflating with a null root ignores the root's XML layout params. The window attributes in
      // initWindow set the size instead.
      return LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_game_card,null)
    }
}
