/*
 * Renders a route screen with an icon, title, message and two action buttons described by fragment
 * arguments. onCreate loads vmBaseRouteModules once, initViews binds the views and hands the
 * arguments to baseRouteViewModel, and initObservers turns its baseRouteViewParam into view
 * content. A button click goes to the view model, which emits on its click LiveData. The observer
 * then calls the matching abstract handler, so subclasses only implement what each action does.
 */
package com.base.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.base.framework.di.vmBaseRouteModules
import com.base.view.viewmodel.BaseRouteViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

import kotlin.reflect.KClass

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules

abstract class BaseRouteFragment<VM : BaseFragmentViewModel>(private val vmClazz: KClass<VM>) :
    BaseFragment<VM>(vmClazz), View.OnClickListener {

    abstract fun onClickFirstActionButton()

    abstract fun onClickSecondActionButton()

    protected var iconIv: ImageView? = null

    protected var titleTv: CustomTextView? = null

    protected var messageTv: CustomTextView? = null

    protected var firstActionButton: Button? = null

    protected var secondActionButton: Button? = null

    /**
     * A second view model, separate from VM, resolved from Koin on first access; that access must
     * come after onCreate has loaded its module.
     */
    protected val baseRouteViewModel: BaseRouteViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel()
    }

    private val loadModules by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        loadKoinModules(listOf(vmBaseRouteModules))
    }

    private fun injectFeatures() {
        loadModules
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectFeatures()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every route screen uses this one layout, and the ids looked up in initViews come from
        // it.
        return inflater.inflate(R.layout.fragment_base_route_refacto, container, false)
    }

    override fun initViews(view: View) {
        iconIv = view.findViewById(R.id.base_route_icon_iv)
        titleTv = view.findViewById(R.id.base_route_title_tv)
        messageTv = view.findViewById(R.id.base_route_message_tv)
        firstActionButton = view.findViewById(R.id.base_route_action1_btn)
        secondActionButton = view.findViewById(R.id.base_route_action2_btn)

        firstActionButton?.setOnClickListener(this)
        secondActionButton?.setOnClickListener(this)

        // Missing arguments fall back to 0 for the icon and to empty strings for the texts.
        val iconId = arguments?.getInt("ARG_ID_ICON") ?: 0
        val title = arguments?.getString("ARG_TITLE") ?: ""
        val message = arguments?.getString("ARG_MESSAGE") ?: ""
        val action1 = arguments?.getString("ARG_ACTION_1") ?: ""
        val action2 = arguments?.getString("ARG_ACTION_2") ?: ""

        baseRouteViewModel.initView(
                iconId,
                title,
                message,
                action1,
                action2
        )
    }

    override fun initObservers() {
        baseRouteViewModel.baseRouteViewParam.observe(viewLifecycleOwner, { viewParam ->
            if (viewParam.iconVisible) iconIv?.setImageResource(viewParam.iconRes) else iconIv?.visibility = View.GONE
            if (viewParam.titleVisible) titleTv?.text = viewParam.titleStr else titleTv?.visibility = View.GONE
            if (viewParam.messageVisible) messageTv?.text = viewParam.messageStr else messageTv?.visibility = View.GONE
            if (viewParam.action1Visible) firstActionButton?.text = viewParam.action1LabelStr else firstActionButton?.visibility = View.GONE
            if (viewParam.action2Visible) secondActionButton?.text = viewParam.action2LabelStr else secondActionButton?.visibility = View.GONE
        })
        // Only true emissions call the handler; a false value is ignored.
        baseRouteViewModel.fistActionButtonClick.observe(viewLifecycleOwner, { if (it) onClickFirstActionButton() })
        baseRouteViewModel.secondActionButtonClick.observe(viewLifecycleOwner, { if (it) onClickSecondActionButton() })
    }

    override fun onClick(v: View) {
        // Clicks are routed by view id, and any other id does nothing.
        when (v.id) {
            R.id.base_route_action1_btn -> {
                baseRouteViewModel.onFirstActionButtonClick()
            }
            R.id.base_route_action2_btn -> {
                baseRouteViewModel.onSecondActionButtonClick()
            }
        }
    }
}
