/*
 * Builds a single input row with a head icon, a text field, a clear button and a list of email
 * domain suggestions below it. The text watcher set up in initView drives everything after each
 * edit: it shows or hides the clear button, filters or resets the EmailPreselectionAdapter, and
 * forwards the edit to textListener. Picking a suggestion hides the list, resets the adapter and
 * passes the chosen address to itemClickListener. Each constructor path reaches initView, so the
 * lateinit views are ready before any public method can be called.
 */
package com.ai.ecolor.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.account.adapter.EmailPreselectionAdapter

class UserContentEditView : LinearLayout {

  private lateinit var iconImg: ImageView
  private lateinit var contentEdit: EditText
  private lateinit var deleteImg: ImageView
  private lateinit var recycleList: RecyclerView
  private var preselectionAdapter: EmailPreselectionAdapter? = null

  /**
   * Both listeners are read when an event fires, so they can be set at any time after
   * construction. Until they are set, the safe calls drop the events.
   */
  private var itemClickListener: ItemClickListener? = null
  private var textListener: TextChangedListener? = null

  /** 默认内容. */
  private var defaultContent: String = ""

  /** 头部图标. */
  private var headIconRes: Int = R.mipmap.ic_email

  /** 删除图标. */
  private var deleteIconRes: Int = R.mipmap.ic_delete

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    // Only attributes actually present in the XML are visited, so unset ones keep the field
    // defaults. This runs before initView because initView applies these values.
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserContentEditView)
    val count = typedArray.indexCount
    if (count > 0) {
      for (i in 0 until count) {
        val idx = typedArray.getIndex(i)
        if (idx == R.styleable.UserContentEditView_edit_content) {
          defaultContent = typedArray.getString(idx).toString()
        } else if (idx == R.styleable.UserContentEditView_edit_head_icon) {
          headIconRes = typedArray.getResourceId(idx, R.mipmap.ic_email)
        } else if (idx == R.styleable.UserContentEditView_edit_delete_icon) {
          deleteIconRes = typedArray.getResourceId(idx, R.mipmap.ic_delete)
        }
      }
    }
    typedArray.recycle()

    initView()
  }

  /**
   * This constructor does not read the styleable attributes, so the icons and the initial text
   * keep their defaults here.
   */
  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
    context,
    attrs,
    defStyle
  ) {
    initView()
  }

  /** 设置文本. */
  fun setText(str: String) {
    contentEdit.setText(str)
    // Puts the cursor at the end so further typing appends. The new text passes through the
    // watcher like any other edit.
    contentEdit.setSelection(contentEdit.length())
  }

  /** 清除输入框焦点. */
  fun clearContentFocus() {
    contentEdit.clearFocus()
  }

  fun getText(): String {
    return contentEdit.text.toString().trim()
  }

  /** 设置文本变化回调. */
  fun setTextListener(listener: TextChangedListener) {
    textListener = listener
  }

  /** 设置 item 回调. */
  fun setItemClickListener(listener: ItemClickListener) {
    itemClickListener = listener
  }

  private fun initView() {
    inflate(context, R.layout.item_login_edit_view, this)
    iconImg = findViewById(R.id.item_edit_icon)
    contentEdit = findViewById(R.id.item_edit_text)
    deleteImg = findViewById(R.id.item_edit_delete)
    recycleList = findViewById(R.id.item_edit_preselection)

    // INVISIBLE keeps the button's layout space, so showing it later does not move neighbouring
    // views.
    deleteImg.setVisibility(View.INVISIBLE)

    recycleList.setLayoutManager(LinearLayoutManager(context))
    preselectionAdapter = EmailPreselectionAdapter(context)
    recycleList.setAdapter(preselectionAdapter)
    preselectionAdapter!!.setListener(object : EmailPreselectionAdapter.OnEmailSelectedListener {
      override fun onEmailSelected(email: String) {
        // Hides the list and clears the filter before notifying the listener, so the next typed
        // edit starts from the full domain set.
        recycleList.setVisibility(View.GONE)
        preselectionAdapter!!.resetDomains()
        itemClickListener?.onEmailSelected(email)
      }
    })

    iconImg.setImageResource(headIconRes)
    deleteImg.setImageResource(deleteIconRes)
    deleteImg.setOnClickListener { v: View -> onDeleteClick(v) }
    // This runs before the watcher is attached, so the default text fires no callbacks and does
    // not update the delete icon.
    contentEdit.setText(defaultContent)
    // The two flags use separate bits, so adding them gives the same value as OR-ing them.
    contentEdit.setInputType(
      InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    )
    contentEdit.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(
        charSequence: CharSequence?, start: Int,
        count: Int, after: Int
      ) {
        textListener?.beforeTextChanged(charSequence, start, count, after)
      }

      override fun onTextChanged(
        charSequence: CharSequence?, start: Int,
        before: Int, count: Int
      ) {
        val length = charSequence.toString().length
        if (length > 0) {
          deleteImg.setVisibility(View.VISIBLE)
        } else {
          deleteImg.setVisibility(View.INVISIBLE)
        }
        recycleList.setVisibility(View.GONE)
        // Empty text resets the list. Otherwise the list is shown only when '@' appears after the
        // first character, so "a@" filters and "@x" or "abc" resets.
        if (charSequence.isNullOrEmpty()) {
          recycleList.visibility = GONE
          preselectionAdapter!!.resetDomains()
        } else {
          val email = charSequence.toString()
          if (email.indexOf("@") > 0) {
            recycleList.visibility = VISIBLE
            preselectionAdapter!!.filterDomains(email)
          } else {
            recycleList.setVisibility(View.GONE)
            preselectionAdapter!!.resetDomains()
          }

          // This is only reached for non-empty text, so textListener gets no onTextChanged when
          // the field becomes empty.
          textListener?.onTextChanged(charSequence, start, before, count)
        }
      }

      override fun afterTextChanged(editable: Editable?) {
        textListener?.afterTextChanged(editable)
      }
    })

    contentEdit.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
      onContentFocusChange(v, hasFocus)
    }
  }

  interface TextChangedListener {
    fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int)
    fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int)
    fun afterTextChanged(editable: Editable?)
  }

  private fun onDeleteClick(v: View) {
    // Clearing the text goes through the watcher, which hides the delete icon and the list and
    // resets the adapter. Focus is then forced back into the field.
    contentEdit.setText("")
    contentEdit.setFocusable(true)
    contentEdit.setFocusableInTouchMode(true)
    contentEdit.requestFocus()
  }

  private fun onContentFocusChange(v: View, hasFocus: Boolean) {
    // Regaining focus does not reopen the list. It returns only on the next text change.
    if (!hasFocus) {
      // 失去焦点时隐藏邮箱预选列表
      recycleList.setVisibility(View.GONE)
    }
  }

  interface ItemClickListener {
    fun onEmailSelected(email: String)
  }
}
