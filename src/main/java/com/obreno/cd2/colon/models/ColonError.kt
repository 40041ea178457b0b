package com.obreno.cd2.colon.models

/** Why a map link gave no coordinates. */
sealed class ColonError {
  /** The text is not a URL. */
  object MalformedUrl : ColonError()

  /** No resolver knows the link's site. */
  object ResolverNotFound : ColonError()

  /** The link could not be followed, or holds no coordinates. */
  object CannotResolve : ColonError()
}
