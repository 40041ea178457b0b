/*
 * Mirrors a verification step's name, status and order and converts it to the Step model, mapping
 * each enum constant one to one onto its Step counterpart.
 */
package com.base.domain.entities

import com.obreno.mmx.uvs.model.Step

data class StepMYM(
        val name: NameMYM? = null,
        val status: StatusMYM? = null,
        val order : Int? = null
) {

    /**
     * Missing values get defaults rather than failing: a null name becomes TRUSTED_PHONE and a
     * null order becomes 0, while a null status stays null.
     */
    fun toMMX() : Step{
         return Step(
                 this.name?.toMMX() ?: Step.Name.TRUSTED_PHONE,
                 this.status?.toMMX(),
                 this.order ?: 0
         )
    }

    enum class NameMYM {
        TRUSTED_PHONE,

        DEVICE_ACTIVATION,

        MEDIUM_CAR_KEY,

        ANSWER_SECRET_QUESTIONS,

        HIGH_STRONG_ID,

        HIGH_PARTIAL_STRONG_ID;

        /**
         * The when has no else branch, so adding a constant here without a matching arm stops
         * compilation.
         */
        fun toMMX(): Step.Name{
             return when (this) {
                 TRUSTED_PHONE -> Step.Name.TRUSTED_PHONE
                 DEVICE_ACTIVATION -> Step.Name.DEVICE_ACTIVATION
                 MEDIUM_CAR_KEY -> Step.Name.MEDIUM_CAR_KEY
                 ANSWER_SECRET_QUESTIONS -> Step.Name.ANSWER_SECRET_QUESTIONS
                 HIGH_STRONG_ID -> Step.Name.HIGH_STRONG_ID
                 HIGH_PARTIAL_STRONG_ID -> Step.Name.HIGH_PARTIAL_STRONG_ID
             }
        }
    }

    enum class StatusMYM {
        TODO,

        ALREADY_DONE;
        fun toMMX(): Step.Status{
            return when(this){
                TODO -> Step.Status.TODO
                ALREADY_DONE -> Step.Status.ALREADY_DONE
            }
        }
    }
}
