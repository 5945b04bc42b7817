package app.ptt.detector

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.R
import com.github.nikartm.button.FitButton
import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PttButton
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * Shows [PttButton]s in a [RecyclerView].
 *
 */
internal class PttButtonListAdapter(
    var buttons: List<PttButton>) : Section(SectionParameters.builder()
    .apply { itemResourceId(R.layout.ptt_button_manager_item) }
    .build()
                                       )
{
    /**
     * The subject for handling button click events.
     */
    val clickSubject: PublishSubject<PttButton> = PublishSubject.create<PttButton>()

    public override fun getContentItemsTotal(): Int {
        return buttons.size
    }

    // Each call builds a new holder that looks up its four views once.
    public override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return PttButtonViewHolder(view)
    }

    // The click subscription from this bind is not stored anywhere.
    @SuppressLint("CheckResult")
    public override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pttButtonViewHolder = holder as PttButtonViewHolder
        // buttons is a var, so position is valid only against the same list whose size
        // getContentItemsTotal() reported; replacing it without a refresh can index out of range.
        val pttButton = buttons[position]
        val drawableRes =
            when (pttButton) {
                is PttButton.MediaSessionPttButton  ->
                    when (pttButton.mediaButtonType) {
                        // UNKNOWN falls back to the help icon.
                        MediaButtonType.VOLUME ->
                            R.drawable.volume_up_outline
                        MediaButtonType.PLAY ->
                            R.drawable.play_pause
                        MediaButtonType.CAMERA ->
                            R.drawable.camera_outline
                        else  ->
                            R.drawable.help
                    }
                is PttButton.KeyCodePttButton       ->
                    R.drawable.keyboard_outline
                is PttButton.BluetoothLePttButton   ->
                    R.drawable.bluetooth
            }
        // Every PttButton subtype sets an icon, so a reused row never keeps the previous row's
        // image.
        pttButtonViewHolder.imageView.setImageResource(drawableRes)
        pttButtonViewHolder.nameView.text = pttButton.name
        pttButtonViewHolder.descriptionView.text = pttButton.description
        // A tap on the remove button emits this row's PttButton on clickSubject; the adapter
        // itself removes nothing.
        pttButtonViewHolder.removeButton.clicks()
            .subscribeBy(onNext = { clickSubject.onNext(pttButton) })
    }

    /**
     * A [RecyclerView.ViewHolder] for displaying [PttButton]s.
     *
     */
    private class PttButtonViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        /**
         * The [ImageView] to use to display the image that represents the type of this button.
         */
        val imageView: ImageView = view.findViewById(R.id.pttImage)

        /**
         * The [TextView] to display the name of the button.
         */
        val nameView: TextView = view.findViewById(R.id.pttName)

        /**
         * The [TextView] to display the description of the button.
         */
        val descriptionView: TextView = view.findViewById(R.id.pttDescription)

        /**
         * The [FitButton] to remove the button.
         */
        val removeButton: FitButton = view.findViewById(R.id.pttRemoveBtn)
    }
}
